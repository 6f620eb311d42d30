// Stand-in for YSM's S2CSyncVehicleModelPacket: a copy of an entity's vehicle model, to apply on the client copy.
package com.elfmcys.yesstevemodel.network.message;

import com.elfmcys.yesstevemodel.capability.VehicleCapability;
import com.elfmcys.yesstevemodel.capability.VehicleModelCapability;

import it.unimi.dsi.fastutil.objects.Object2FloatOpenHashMap;

import net.minecraft.world.entity.Entity;

public class S2CSyncVehicleModelPacket {
    private final int entityId;
    private final String modelId;
    private final Object2FloatOpenHashMap<String> floats;

    public S2CSyncVehicleModelPacket(int entityId, VehicleModelCapability capability) {
        this.entityId = entityId;
        this.modelId = capability.getModelId();
        this.floats = new Object2FloatOpenHashMap<>(capability.getFloats());
    }

    public int getEntityId() {
        return entityId;
    }

    public String getModelId() {
        return modelId;
    }

    /** What the client does on receipt: sets the model on its copy of the entity. */
    public void applyTo(Entity clientEntity) {
        VehicleCapability.get(clientEntity).ifPresent(cap -> cap.setModel(modelId, floats));
    }
}
