/*
 * Detects entities of the touhou_little_maid:maid type by registry key and counts them at worker
 * positions. When that mod is not loaded or no level is given, the methods return false, null or
 * 0. countMaidWorkers calls findFirstMaid, which filters entities through isMaid. getShipAabb
 * stands apart from the maid logic and reads an axis-aligned box from any object through
 * reflection.
 */
package cc.zenbevia.ottotaov.compat;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fml.ModList;

public final class TouhouLittleMaidCompat {
    public static final String MOD_ID = "touhou_little_maid";

    private static final ResourceLocation MAID_ID = new ResourceLocation(MOD_ID, "maid");
    private static final double MAX_WORK_LEVEL = 100.0D;

    private TouhouLittleMaidCompat() {
    }

    public static boolean isLoaded() {
        return ModList.get().isLoaded(MOD_ID);
    }

    public static boolean isMaid(Entity entity) {
        if (!isLoaded() || entity == null) {
            return false;
        }
        // Matching goes by registry key, so no class from the other mod is referenced here.
        ResourceLocation key = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_());
        return MAID_ID.equals(key);
    }

    public static LivingEntity findFirstMaid(Level level, AABB box) {
        if (!isLoaded() || level == null) {
            return null;
        }

        List<LivingEntity> entities = level.m_6443_(LivingEntity.class, box,
                TouhouLittleMaidCompat::isMaid);
        // Only the first entity in the query's list order is returned; any further maids in the
        // box are ignored.
        return entities.isEmpty() ? null : entities.get(0);
    }

    public static int countMaidWorkers(Level level, List<BlockPos> workerPos, BlockPos selfPos, int maxDistance, int maxWorkers) {
        if (!isLoaded() || level == null) {
            return 0;
        }

        int workers = 0;
        for (BlockPos pos : workerPos) {
            // The distance check is inclusive, and each position is probed with a one-block box.
            // The pre-increment stops counting at maxWorkers: with maxWorkers 2 and three occupied
            // positions in range, the loop breaks after the second and returns 2. If maxWorkers is
            // 0 or less, the first maid found still counts, giving 1.
            if (selfPos.m_123333_(pos) <= maxDistance && findFirstMaid(level, new AABB(pos)) != null && ++workers >= maxWorkers) {
                break;
            }
        }
        return workers;
    }

    public static double getVirtualWorkerLevel() {
        // Returns the constant 100.0 regardless of any level or entity.
        return MAX_WORK_LEVEL;
    }

    /**
     * Reads the box returned by the block entity's {@code aabb()} method and converts it to an AABB,
     * or returns null if it is not available. Uses reflection, so no compile-time dependency is needed.
     */
    public static AABB getShipAabb(Object blockEntity) {
        if (blockEntity == null) return null;
        try {
            var aabbMethod = blockEntity.getClass().getMethod("aabb");
            Object box = aabbMethod.invoke(blockEntity);
            if (box == null) return null;

            // Bounds are read through accessor methods looked up by name
            var boxClass = box.getClass();
            // Each accessor may return any Number type, which is widened to double. A missing
            // accessor, or a non-Number result that fails the cast, falls into the catch and
            // yields null.
            double minX = ((Number) boxClass.getMethod("minX").invoke(box)).doubleValue();
            double minY = ((Number) boxClass.getMethod("minY").invoke(box)).doubleValue();
            double minZ = ((Number) boxClass.getMethod("minZ").invoke(box)).doubleValue();
            double maxX = ((Number) boxClass.getMethod("maxX").invoke(box)).doubleValue();
            double maxY = ((Number) boxClass.getMethod("maxY").invoke(box)).doubleValue();
            double maxZ = ((Number) boxClass.getMethod("maxZ").invoke(box)).doubleValue();
            return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // Missing method or failed invocation: no box available
            return null;
        }
    }
}
