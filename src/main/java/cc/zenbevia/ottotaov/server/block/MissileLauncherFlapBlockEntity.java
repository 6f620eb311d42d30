/*
 * Flap launcher that fires straight along its facing from one block lower than the base launcher,
 * reusing all other launch and storage logic.
 */
package cc.zenbevia.ottotaov.server.block;

import cc.zenbevia.ottotaov.init.ModBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class MissileLauncherFlapBlockEntity extends MissileLauncherBlockEntity {
    public MissileLauncherFlapBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntity.MISSILE_LAUNCHER_FLAP.get(), pos, state);
    }

    @Override
    protected Vec3 launchSpawnPos(Vec3 forward, Vec3 up) {
        // The base point is one block up and 0.5625 forward; subtracting up leaves only the 0.5625
        // forward offset.
        return super.launchSpawnPos(forward, up).m_82546_(up);
    }

    @Override
    protected Vec3 launchDirection(Vec3 forward, Vec3 up) {
        // A horizontal launch with no upward pitch.
        return forward.m_82541_();
    }
}
