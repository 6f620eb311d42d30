/*
 * Finds Valkyrien Skies ships in a level and picks the one a view ray points at, reporting it as a
 * Hit with a box, a position and a velocity. The ship set merges the ship world's full list with
 * the AI manager's ships on a server, and uses the loaded ships only when both of those give
 * nothing, all filtered to the level's dimension. Id lookups try the AI manager first, then all
 * ships, then loaded ships. World boxes are read reflectively, so a ship without that accessor is
 * skipped by the raycast and gets a fallback box in its Hit. No state is kept, and every call
 * queries the level again.
 */
package cc.zenbevia.ottotaov.world.lock;

import com.verr1.taov.unstable.AIServer;
import com.verr1.taov.unstable.valkyrienskies.attachments.AIBlockNetwork;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.valkyrienskies.core.api.ships.LoadedShip;
import org.valkyrienskies.core.api.ships.QueryableShipData;
import org.valkyrienskies.core.api.ships.ServerShip;
import org.valkyrienskies.core.api.ships.Ship;
import org.valkyrienskies.core.api.world.ShipWorld;
import org.valkyrienskies.mod.common.IShipObjectWorldProvider;

public final class ShipRaycast {
    private ShipRaycast() {
    }

    /**
     * Returns the ship whose distance-grown world box is met nearest along the ray from eye within
     * range; empty for a null level, a near-zero direction, no ships, or no hit.
     */
    public static Optional<Hit> raycast(Level level, Vec3 eye, Vec3 rawDirection, double range) {
        if (level == null || rawDirection.m_82556_() < 1.0E-8) return Optional.empty();
        // The direction is normalised so range counts in blocks along the ray, and end is the far
        // point of the segment tested against each box.
        Vec3 direction = rawDirection.m_82541_();
        Vec3 end = eye.m_82549_(direction.m_82490_(range));

        List<Ship> ships = shipsForLevel(level);
        if (ships.isEmpty()) return Optional.empty();

        Hit best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Ship ship : ships) {
            Optional<AABB> maybeBox = worldAabb(ship);
            if (maybeBox.isEmpty()) continue;
            AABB box = maybeBox.get();
            // Skip the ship the ray starts inside of
            if (box.m_82390_(eye)) continue;
            double centerDistance = box.m_82399_().m_82554_(eye);
            // Cheap cut before the box test: ships whose centre lies more than 100 blocks past
            // range are skipped, even if their grown box might reach the ray.
            if (centerDistance > range + 100.0) continue;
            // Grow the box with distance so far ships remain easy to target
            AABB expanded = box.m_82400_(3.0 + centerDistance * 0.18);
            // The segment is tested against the grown box, so a ray passing beside the real hull
            // can still select the ship.
            Optional<Vec3> hit = expanded.m_82371_(eye, end);
            if (hit.isEmpty()) continue;
            double distance = hit.get().m_82557_(eye);
            if (distance < bestDistance) {
                bestDistance = distance;
                // The Hit stores the point on the grown box as hitPos, but the ungrown box, or the
                // fallback box, as worldAabb.
                best = hitOf(ship, hit.get());
            }
        }
        return Optional.ofNullable(best);
    }

    public static Optional<Hit> findShip(Level level, long shipId) {
        // No ray is involved here, so the Hit's hitPos is the ship's own world position.
        return shipById(level, shipId).map(ship -> hitOf(ship, shipPosition(ship)));
    }

    public static List<Hit> allShips(Level level) {
        List<Hit> hits = new ArrayList<>();
        for (Ship ship : shipsForLevel(level)) {
            hits.add(hitOf(ship, shipPosition(ship)));
        }
        return hits;
    }

    public static long shipManagingPos(Level level, BlockPos pos) {
        // -1 means no ship manages the position.
        return findManagingShip(level, pos).map(Ship::getId).orElse(-1L);
    }

    public static boolean isAI(long shipId) {
        // False whenever the AI manager is not set up.
        return AIServer.MANAGER != null && AIServer.MANAGER.isAI(shipId);
    }

    public static boolean isAIShip(Level level, long shipId) {
        // Besides ships registered with the manager, on a server a ship also counts as AI when it
        // carries an AIBlockNetwork attachment.
        if (isAI(shipId)) return true;
        if (level instanceof ServerLevel serverLevel) {
            return serverShipById(serverLevel, shipId)
                    .map(ship -> AIBlockNetwork.get(ship) != null)
                    .orElse(false);
        }
        return false;
    }

    /**
     * On a server, the centre of mass is moved from ship coordinates to world coordinates; on a
     * client, or when the server lookup fails, the ship's world position is returned instead.
     */
    public static Optional<Vec3> getCenterOfMass(Level level, long shipId) {
        if (level instanceof ServerLevel serverLevel) {
            Optional<ServerShip> ship = serverShipById(serverLevel, shipId);
            if (ship.isPresent()) {
                Vector3dc centerOfMass = ship.get().getInertiaData().getCenterOfMassInShip();
                Vector3d worldCenter = ship.get().getShipToWorld().transformPosition(centerOfMass, new Vector3d());
                return Optional.of(vector(worldCenter));
            }
        }
        return shipById(level, shipId).map(ShipRaycast::shipPosition);
    }

    private static QueryableShipData<Ship> allShipsData(Level level) {
        ShipWorld shipWorld = shipWorld(level);
        return shipWorld == null ? null : shipWorld.getAllShips();
    }

    private static QueryableShipData<LoadedShip> loadedShips(Level level) {
        ShipWorld shipWorld = shipWorld(level);
        return shipWorld == null ? null : shipWorld.getLoadedShips();
    }

    private static List<Ship> shipsForLevel(Level level) {
        LinkedHashMap<Long, Ship> ships = new LinkedHashMap<>();
        if (level == null) return new ArrayList<>();
        // Every source may span dimensions, so each adds only ships in this level's dimension.
        QueryableShipData<Ship> allShips = allShipsData(level);
        if (allShips != null) {
            for (Ship ship : allShips) {
                if (sameDimension(level, ship)) ships.put(ship.getId(), ship);
            }
        }
        // Manager ships replace same-id entries from getAllShips, but the map keeps each id's
        // first insertion position.
        if (level instanceof ServerLevel && AIServer.MANAGER != null) {
            for (ServerShip ship : AIServer.MANAGER.getAllShips()) {
                if (sameDimension(level, ship)) ships.put(ship.getId(), ship);
            }
        }
        // Loaded ships are read only when both earlier sources gave nothing, so usually they add
        // no entries.
        if (ships.isEmpty()) {
            QueryableShipData<LoadedShip> loadedShips = loadedShips(level);
            if (loadedShips != null) {
                for (LoadedShip ship : loadedShips) {
                    if (sameDimension(level, ship)) ships.put(ship.getId(), ship);
                }
            }
        }
        return new ArrayList<>(ships.values());
    }

    /**
     * Server levels try the server lookup first; clients, or a server miss, fall back to the
     * loaded-ship query.
     */
    private static Optional<? extends Ship> shipById(Level level, long shipId) {
        if (level instanceof ServerLevel serverLevel) {
            Optional<ServerShip> serverShip = serverShipById(serverLevel, shipId);
            if (serverShip.isPresent()) return serverShip;
        }
        QueryableShipData<LoadedShip> loadedShips = loadedShips(level);
        if (loadedShips == null) return Optional.empty();
        return Optional.ofNullable(loadedShips.getById(shipId));
    }

    private static Optional<ServerShip> serverShipById(ServerLevel level, long shipId) {
        if (AIServer.MANAGER != null) {
            Optional<ServerShip> fromManager = AIServer.MANAGER.getShipOf(shipId);
            if (fromManager.isPresent()) return fromManager;
        }
        QueryableShipData<Ship> allShips = allShipsData(level);
        if (allShips != null) {
            Ship ship = allShips.getById(shipId);
            // Only ServerShip instances are returned, so a plain Ship found by id is passed over
            // and the loaded-ship check runs next.
            if (ship instanceof ServerShip serverShip) return Optional.of(serverShip);
        }
        QueryableShipData<LoadedShip> loadedShips = loadedShips(level);
        if (loadedShips == null) return Optional.empty();
        LoadedShip loadedShip = loadedShips.getById(shipId);
        return loadedShip instanceof ServerShip serverShip ? Optional.of(serverShip) : Optional.empty();
    }

    private static boolean sameDimension(Level level, Ship ship) {
        // Compares the level's dimension id string with the dimension the ship claims its chunks
        // in.
        return level != null && ship != null && dimensionId(level).equals(ship.getChunkClaimDimension());
    }

    private static Hit hitOf(Ship ship, Vec3 hitPos) {
        Vec3 targetPos = shipPosition(ship);
        // Ships without a readable world box still get a box, built at their position.
        AABB box = worldAabb(ship).orElse(AABB.m_165882_(targetPos, 1.0, 1.0, 1.0));
        return new Hit(hitPos, box, ship.getId(), targetPos, shipVelocity(ship));
    }

    // Read the world AABB reflectively; empty if the ship type does not expose it
    private static Optional<AABB> worldAabb(Ship ship) {
        if (ship == null) return Optional.empty();
        try {
            // The accessor and the six min and max getters are looked up by name on each call and
            // must be public no-argument methods returning numbers; any failure, including a
            // non-number result, gives empty.
            Method getWorldAabb = ship.getClass().getMethod("getWorldAABB");
            Object aabb = getWorldAabb.invoke(ship);
            if (aabb == null) return Optional.empty();
            Method minX = aabb.getClass().getMethod("minX");
            Method minY = aabb.getClass().getMethod("minY");
            Method minZ = aabb.getClass().getMethod("minZ");
            Method maxX = aabb.getClass().getMethod("maxX");
            Method maxY = aabb.getClass().getMethod("maxY");
            Method maxZ = aabb.getClass().getMethod("maxZ");
            return Optional.of(new AABB(
                    ((Number) minX.invoke(aabb)).doubleValue(),
                    ((Number) minY.invoke(aabb)).doubleValue(),
                    ((Number) minZ.invoke(aabb)).doubleValue(),
                    ((Number) maxX.invoke(aabb)).doubleValue(),
                    ((Number) maxY.invoke(aabb)).doubleValue(),
                    ((Number) maxZ.invoke(aabb)).doubleValue()
            ));
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return Optional.empty();
        }
    }

    private static Vec3 shipPosition(Ship ship) {
        return vector(ship.getTransform().getPositionInWorld());
    }

    private static Vec3 shipVelocity(Ship ship) {
        return vector(ship.getVelocity());
    }

    private static Vec3 vector(Vector3dc vector) {
        // A null vector gives a constant Vec3 instead of an exception, so a missing position or
        // velocity never breaks a Hit.
        return vector == null ? Vec3.f_82478_ : new Vec3(vector.x(), vector.y(), vector.z());
    }

    /**
     * Finds the ship a block belongs to: by the block's chunk when that chunk lies in the
     * shipyard, preferring the loaded instance of the ship found there; otherwise by which ship's
     * world box contains the block's centre.
     */
    public static Optional<? extends Ship> findManagingShip(Level level, BlockPos pos) {
        if (level == null || pos == null) return Optional.empty();
        ShipWorld shipWorld = shipWorld(level);
        if (shipWorld == null) return Optional.empty();
        String dimensionId = dimensionId(level);
        ChunkPos chunkPos = new ChunkPos(pos);
        QueryableShipData<Ship> allShips = shipWorld.getAllShips();
        QueryableShipData<LoadedShip> loadedShips = shipWorld.getLoadedShips();
        // Shipyard chunks are matched by chunk coordinates and dimension, not by bounds.
        if (shipWorld.isChunkInShipyard(chunkPos.f_45578_, chunkPos.f_45579_, dimensionId)) {
            Ship byChunk = allShips == null ? null : allShips.getByChunkPos(chunkPos.f_45578_, chunkPos.f_45579_, dimensionId);
            if (byChunk != null) {
                LoadedShip loaded = loadedShips == null ? null : loadedShips.getById(byChunk.getId());
                return Optional.ofNullable(loaded != null ? loaded : byChunk);
            }
            LoadedShip loadedByChunk = loadedShips == null ? null : loadedShips.getByChunkPos(chunkPos.f_45578_, chunkPos.f_45579_, dimensionId);
            if (loadedByChunk != null) return Optional.of(loadedByChunk);
        }

        // Fall back to world-space bounds for positions outside the shipyard
        double centerX = pos.m_123341_() + 0.5;
        double centerY = pos.m_123342_() + 0.5;
        double centerZ = pos.m_123343_() + 0.5;

        // Boxes are tested against the block centre, e.g. block (10, 64, -3) gives (10.5, 64.5,
        // -2.5); the first loaded ship whose box contains it wins.
        if (loadedShips != null) {
            for (LoadedShip loadedShip : loadedShips) {
                if (sameDimension(level, loadedShip) && containsPoint(worldAabb(loadedShip).orElse(null), centerX, centerY, centerZ)) {
                    return Optional.of(loadedShip);
                }
            }
        }
        // Reached only when no loaded ship contains the point; the first match in iteration order
        // wins, with no preference among overlapping boxes.
        if (allShips != null) {
            for (Ship ship : allShips) {
                if (sameDimension(level, ship) && containsPoint(worldAabb(ship).orElse(null), centerX, centerY, centerZ)) {
                    return Optional.of(ship);
                }
            }
        }
        return Optional.empty();
    }

    private static String dimensionId(Level level) {
        // String form of the level's dimension key, the same form compared with ship dimensions
        // and passed to the shipyard queries.
        return level.m_46472_().m_135782_().toString();
    }

    private static ShipWorld shipWorld(Level level) {
        // Only levels that provide a ship object world have one; other levels give null, which
        // callers treat as having no ships.
        if (level instanceof IShipObjectWorldProvider provider) {
            return provider.getShipObjectWorld();
        }
        return null;
    }

    private static boolean containsPoint(AABB box, double x, double y, double z) {
        // Inclusive on every face, so a point exactly on a boundary counts as inside.
        return box != null
                && x >= box.f_82288_ && x <= box.f_82291_
                && y >= box.f_82289_ && y <= box.f_82292_
                && z >= box.f_82290_ && z <= box.f_82293_;
    }

    /**
     * hitPos is where the ray met the grown box, or the ship position for lookups by id or for all
     * ships; targetPos and targetVelocity are the ship's world position and velocity when the Hit
     * was built.
     */
    public record Hit(Vec3 hitPos, AABB worldAabb, long shipId, Vec3 targetPos, Vec3 targetVelocity) {
    }
}
