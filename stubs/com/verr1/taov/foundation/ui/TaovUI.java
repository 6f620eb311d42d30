// Stand-in for TAOV's TaovUI: factory of TAOV's client screens.
package com.verr1.taov.foundation.ui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;

public final class TaovUI {
    private TaovUI() {
    }

    public static Screen createAutomaticCannonControllerScreen(BlockPos pos) {
        return new CannonControllerScreen(pos);
    }
}
