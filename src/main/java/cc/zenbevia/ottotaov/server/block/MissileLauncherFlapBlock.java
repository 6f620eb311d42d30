/*
 * Registers the flap launcher variant. It creates the flap block entity and, on the server only, a
 * ticker that runs the shared launcher tick from MissileLauncherBlockEntity.
 */
package cc.zenbevia.ottotaov.server.block;

import cc.zenbevia.ottotaov.init.ModBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class MissileLauncherFlapBlock extends MissileLauncherBlock {
    public MissileLauncherFlapBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new MissileLauncherFlapBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
            BlockEntityType<T> type) {
        // Clients get no ticker, so the cooldown, edge detection and launches run only on the
        // server.
        if (level.f_46443_)
            return null;
        // The helper returns the ticker only when the requested type is the flap type, and null
        // otherwise.
        return m_152132_(type, ModBlockEntity.MISSILE_LAUNCHER_FLAP.get(),
                (tickLevel, tickPos, tickState, blockEntity) -> MissileLauncherBlockEntity.tick(tickLevel, tickPos,
                tickState, blockEntity));
    }
}
