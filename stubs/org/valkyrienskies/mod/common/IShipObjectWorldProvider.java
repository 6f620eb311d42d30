// Stand-in for Valkyrien Skies' IShipObjectWorldProvider, which VS mixes into Level; the Level stand-in implements it and gets its ship world from VSGameUtilsKt.
package org.valkyrienskies.mod.common;

import net.minecraft.world.level.Level;
import org.valkyrienskies.core.impl.SimpleShipWorld;

public interface IShipObjectWorldProvider {
    default SimpleShipWorld getShipObjectWorld() {
        return VSGameUtilsKt.getShipObjectWorld((Level) this);
    }
}
