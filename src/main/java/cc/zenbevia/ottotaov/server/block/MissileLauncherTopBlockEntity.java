/*
 * Top launcher that fires straight up from 1.15 blocks above its world position, sharing the rest
 * of the launcher behavior.
 */
package cc.zenbevia.ottotaov.server.block;

import cc.zenbevia.ottotaov.init.ModBlockEntity;
import cc.zenbevia.ottotaov.utils.VSShipCoordinateUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class MissileLauncherTopBlockEntity extends MissileLauncherBlockEntity {
    public MissileLauncherTopBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntity.MISSILE_LAUNCHER_TOP.get(), pos, state);
    }

    @Override
    protected Vec3 launchSpawnPos(Vec3 forward, Vec3 up) {
        // Forward is ignored; the offset runs along the launcher's world up, so on a tilted ship
        // it follows the tilt.
        return VSShipCoordinateUtils.getBlockEntityWorldPos(this).m_82549_(up.m_82490_(1.15));
    }

    @Override
    protected Vec3 launchDirection(Vec3 forward, Vec3 up) {
        // A vertical launch, normalized in case up is longer than one.
        return up.m_82541_();
    }
}
