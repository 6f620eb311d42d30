/*
 * Registers the top launcher variant. It creates the top block entity and, on the server only, a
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

public class MissileLauncherTopBlock extends MissileLauncherBlock {
    public MissileLauncherTopBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new MissileLauncherTopBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
            BlockEntityType<T> type) {
        // Clients get no ticker, so the cooldown, edge detection and launches run only on the
        // server.
        if (level.f_46443_)
            return null;
        // The helper returns the ticker only when the requested type is the top type, and null
        // otherwise.
        return m_152132_(type, ModBlockEntity.MISSILE_LAUNCHER_TOP.get(),
                (tickLevel, tickPos, tickState, blockEntity) -> MissileLauncherBlockEntity.tick(tickLevel, tickPos,
                tickState, blockEntity));
    }
}
