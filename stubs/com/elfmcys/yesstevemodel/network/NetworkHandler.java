// Stand-in for YSM's NetworkHandler: records the messages sent to the players tracking an entity, and delivers a
// vehicle model sync to the entity with the same id in the linked client level (if there is one).
package com.elfmcys.yesstevemodel.network;

import com.elfmcys.yesstevemodel.network.message.S2CSyncVehicleModelPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public final class NetworkHandler {
    public record SentMessage(Object message, Entity entity) {
    }

    public static final List<SentMessage> SENT_TO_TRACKING_ENTITY = new ArrayList<>();

    private NetworkHandler() {
    }

    public static void sendToTrackingEntity(Object message, Entity entity) {
        SENT_TO_TRACKING_ENTITY.add(new SentMessage(message, entity));
        if (message instanceof S2CSyncVehicleModelPacket sync && entity.m_9236_() instanceof ServerLevel server
                && server.clientLevel != null) {
            for (Entity clientEntity : server.clientLevel.entities()) {
                if (clientEntity.m_19879_() == sync.getEntityId()) sync.applyTo(clientEntity);
            }
        }
    }
}
