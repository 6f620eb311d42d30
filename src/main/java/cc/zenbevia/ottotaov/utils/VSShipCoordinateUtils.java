/*
 * Converts a block entity's position and a facing direction into world space, applying the
 * ship-to-world matrix of a Valkyrien Skies ship when that mod is loaded and a ship manages the
 * block. Both public methods first handle a null block entity or one with no level, then branch on
 * IS_VS_LOADED, so the nested handler is only reached when the mod is present. Inside the handler,
 * a missing ship or any thrown error falls back to the untransformed values.
 */
package cc.zenbevia.ottotaov.utils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;

import org.joml.Matrix4dc;
import org.joml.Vector3d;
import org.valkyrienskies.core.api.ships.Ship;
import org.valkyrienskies.mod.common.VSGameUtilsKt;

/**
 * 将可能位于船舶上的方块实体的本地坐标/方向转换到世界坐标/方向的工具类。
 * <p>
 * 方块实体挂在船上时，其世界位置与实际朝向不是简单的方块坐标加 0.5 偏移，而是经过船舶变换
 * （平移 + 旋转）后的结果。本工具在检测到 Valkyrien Skies 后会通过 {@link VSCompatHandler}
 * 取船舶变换矩阵进行变换；未安装 VS 时回退到方块中心位置与原方向。
 * </p>
 */
public final class VSShipCoordinateUtils {

    /**
     * Computed once when the class initializes and kept for its lifetime; every call into
     * VSCompatHandler must stay behind this flag.
     */
    private static final boolean IS_VS_LOADED = ModList.get().isLoaded("valkyrienskies");

    private VSShipCoordinateUtils() {}

    /**
     * 获取方块实体的世界坐标（若挂在船上会经过船舶变换）。
     *
     * @param blockEntity 目标方块实体，可为 null
     * @return 世界坐标位置；null 或不在世界内返回零向量
     */
    public static Vec3 getBlockEntityWorldPos(BlockEntity blockEntity) {
        if (blockEntity == null || blockEntity.m_58904_() == null) {
            return Vec3.f_82478_;
        }
        if (IS_VS_LOADED) {
            return VSCompatHandler.getShipPos(blockEntity);
        }
        return Vec3.m_82512_(blockEntity.m_58899_());
    }

    /**
     * 将方向对应的单位向量变换到世界坐标系（若挂在船上会经过船舶变换）。
     *
     * @param blockEntity 目标方块实体，可为 null
     * @param direction   方块本地方向
     * @return 世界坐标系下的方向向量；null 或不在世界内返回原方向
     */
    public static Vec3 getBlockEntityWorldDirection(BlockEntity blockEntity, Direction direction) {
        // Built before the null checks, so direction itself must not be null; a null block entity
        // or missing level still gets this unrotated axis vector back.
        Vec3 dirVec = new Vec3(direction.m_122429_(), direction.m_122430_(), direction.m_122431_());
        if (blockEntity == null || blockEntity.m_58904_() == null) {
            return dirVec;
        }
        if (IS_VS_LOADED) {
            return VSCompatHandler.getShipDirection(blockEntity, dirVec);
        }
        return dirVec;
    }

    /**
     * 独立内部类，仅在 VS 加载时才会被加载，避免未安装 VS 时加载外部类就因缺少 VS 类而出错。
     */
    private static final class VSCompatHandler {

        private static Vec3 getShipPos(BlockEntity blockEntity) {
            try {
                Level level = blockEntity.m_58904_();
                BlockPos pos = blockEntity.m_58899_();
                Ship ship = VSGameUtilsKt.getShipManagingPos(level, pos);
                if (ship != null) {
                    // Takes the block's centre in the ship's own coordinates, e.g. block (10, 64,
                    // -3) becomes (10.5, 64.5, -2.5), and transforms it as a point so that both
                    // the ship's translation and its rotation apply.
                    Vector3d localPos = new Vector3d(
                            pos.m_123341_() + 0.5,
                            pos.m_123342_() + 0.5,
                            pos.m_123343_() + 0.5
                    );
                    Vector3d worldPos = ship.getShipToWorld().transformPosition(localPos, new Vector3d());
                    return new Vec3(worldPos.x(), worldPos.y(), worldPos.z());
                }
            } catch (Throwable ignored) {
            }
            // Reached when no ship is returned for the position or when a Throwable was swallowed
            // above, giving the same result as the branch without VS.
            return Vec3.m_82512_(blockEntity.m_58899_());
        }

        private static Vec3 getShipDirection(BlockEntity blockEntity, Vec3 localDir) {
            try {
                Level level = blockEntity.m_58904_();
                BlockPos pos = blockEntity.m_58899_();
                Ship ship = VSGameUtilsKt.getShipManagingPos(level, pos);
                if (ship != null) {
                    Vector3d localDirVec = new Vector3d(localDir.f_82479_, localDir.f_82480_, localDir.f_82481_);
                    Matrix4dc shipToWorld = ship.getShipToWorld();
                    // transformDirection leaves out the matrix translation, so only the rotation
                    // (and any scale) reaches the vector; the result is then passed through
                    // m_82541_ before returning.
                    Vector3d worldDirVec = shipToWorld.transformDirection(localDirVec, new Vector3d());
                    return new Vec3(worldDirVec.x(), worldDirVec.y(), worldDirVec.z()).m_82541_();
                }
            } catch (Throwable ignored) {
            }
            // Returns the caller's vector unchanged, the same result as when VS is absent.
            return localDir;
        }
    }
}
