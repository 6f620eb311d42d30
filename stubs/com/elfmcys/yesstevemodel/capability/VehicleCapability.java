// Stand-in for YSM's VehicleCapability: looks up an entity's vehicle model capability.
package com.elfmcys.yesstevemodel.capability;

import com.elfmcys.yesstevemodel.forge.capability.VehicleModelCapabilityProvider;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.util.LazyOptional;

public final class VehicleCapability {
    private VehicleCapability() {
    }

    public static LazyOptional<VehicleModelCapability> get(Entity entity) {
        return entity.getCapability(VehicleModelCapabilityProvider.VEHICLE_MODEL_CAP);
    }
}
