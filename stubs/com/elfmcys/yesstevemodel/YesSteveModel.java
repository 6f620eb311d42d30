// Stand-in for Yes Steve Model's mod class: only the start-up hook that attaches YSM's entity capability.
package com.elfmcys.yesstevemodel;

import com.elfmcys.yesstevemodel.forge.capability.VehicleModelCapabilityProvider;

import net.minecraftforge.common.MinecraftForge;

public final class YesSteveModel {
    private static boolean initialized;

    private YesSteveModel() {
    }

    /** Host hook (call once YSM counts as loaded, before entities are made): attaches the vehicle model capability to TAOV NPCs. */
    public static void init() {
        if (initialized) return;
        initialized = true;
        MinecraftForge.EVENT_BUS.register(VehicleModelCapabilityProvider.class);
    }
}
