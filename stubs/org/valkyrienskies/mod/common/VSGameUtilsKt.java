// Stand-in for Valkyrien Skies' VSGameUtilsKt static helpers: the ship world of a level and the ship managing a block position.
package org.valkyrienskies.mod.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import org.valkyrienskies.core.api.ships.Ship;
import org.valkyrienskies.core.impl.SimpleShipWorld;

public final class VSGameUtilsKt {
    private static final Map<Level, SimpleShipWorld> WORLDS = new WeakHashMap<>();
    /** The ship worlds of the server's levels, joined as VS's one ship world per server. */
    private static final List<SimpleShipWorld> SERVER_WORLDS = new ArrayList<>();

    private VSGameUtilsKt() {
    }

    /**
     * The level's ship world, made on first use; tests add ships to it with {@code addShip}. A server level's
     * linked client level ({@code ServerLevel.clientLevel}) sees the same ships, as VS syncs them to the client.
     */
    public static synchronized SimpleShipWorld getShipObjectWorld(Level level) {
        SimpleShipWorld world = WORLDS.get(level);
        if (world != null) return world;
        if (level.m_5776_()) {
            for (Map.Entry<Level, SimpleShipWorld> e : WORLDS.entrySet()) {
                if (e.getKey() instanceof ServerLevel s && s.clientLevel == level) {
                    WORLDS.put(level, e.getValue());
                    return e.getValue();
                }
            }
        }
        world = level instanceof ServerLevel ? new SimpleShipWorld(dimensionOf(level), SERVER_WORLDS) : new SimpleShipWorld(dimensionOf(level));
        WORLDS.put(level, world);
        if (level instanceof ServerLevel s && s.clientLevel != null) WORLDS.put(s.clientLevel, world);
        return world;
    }

    public static Ship getShipManagingPos(Level level, BlockPos pos) {
        if (level == null || pos == null) return null;
        SimpleShipWorld world = getShipObjectWorld(level);
        return world.getAllShips().getByChunkPos(pos.m_123341_() >> 4, pos.m_123343_() >> 4, world.getDimension());
    }

    private static String dimensionOf(Level level) {
        try {
            return level.m_46472_().m_135782_().toString();
        } catch (RuntimeException e) {
            return "minecraft:overworld";
        }
    }
}
