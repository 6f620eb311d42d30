// Stand-in for TAOV's TaovAISpawningUtils: the AI-info key and the AI ships near a point.
package com.verr1.taov.util;

import com.verr1.taov.foundation.data.battles.AIVehicleBlackboard;
import com.verr1.taov.unstable.AIServer;
import com.verr1.taov.unstable.valkyrienskies.attachments.AIBlockNetwork;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3dc;
import org.valkyrienskies.core.api.ships.ServerShip;
import org.valkyrienskies.mod.common.VSGameUtilsKt;

public final class TaovAISpawningUtils {
    public static final AIBlockNetwork.Key<AIVehicleBlackboard> AI_INFO = new AIBlockNetwork.Key<>("ai_info");

    private TaovAISpawningUtils() {
    }

    /** AI ships of this level's dimension whose world position is within {@code radius} of {@code center}. */
    public static List<ServerShip> getAIShipsAround(ServerLevel level, Vec3 center, double radius) {
        String dimension = VSGameUtilsKt.getShipObjectWorld(level).getDimension();
        List<ServerShip> out = new ArrayList<>();
        for (ServerShip ship : AIServer.MANAGER.getAllShips()) {
            Vector3dc p = ship.getTransform().getPositionInWorld();
            double dx = p.x() - center.f_82479_, dy = p.y() - center.f_82480_, dz = p.z() - center.f_82481_;
            if (dimension.equals(ship.getChunkClaimDimension()) && dx * dx + dy * dy + dz * dz <= radius * radius) out.add(ship);
        }
        return out;
    }
}
