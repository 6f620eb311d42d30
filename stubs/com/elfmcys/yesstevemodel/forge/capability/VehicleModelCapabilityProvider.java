// Stand-in for YSM's VehicleModelCapabilityProvider: the capability, and its provider attached to TAOV NPCs.
package com.elfmcys.yesstevemodel.forge.capability;

import com.elfmcys.yesstevemodel.capability.VehicleModelCapability;
import com.verr1.taov.entities.npcs.TaovBaseNpc;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class VehicleModelCapabilityProvider implements ICapabilityProvider {
    public static final Capability<VehicleModelCapability> VEHICLE_MODEL_CAP = CapabilityManager.get(new CapabilityToken<>() {});
    private static final ResourceLocation KEY = new ResourceLocation("yes_steve_model", "vehicle_model");

    private final VehicleModelCapability capability = new VehicleModelCapability();
    private final LazyOptional<VehicleModelCapability> optional = LazyOptional.of(() -> capability);

    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Read as Object: the same listener may see attach events for other object types.
        Object object = ((AttachCapabilitiesEvent<?>) event).getObject();
        if (object instanceof TaovBaseNpc) {
            event.addCapability(KEY, new VehicleModelCapabilityProvider());
        }
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return VEHICLE_MODEL_CAP.orEmpty(cap, optional);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        return VEHICLE_MODEL_CAP.orEmpty(cap, optional);
    }
}
