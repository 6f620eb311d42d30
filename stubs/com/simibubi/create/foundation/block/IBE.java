// Stand-in for Create's IBE: a block that names its block entity class/type, builds it and ticks SmartBlockEntities.
package com.simibubi.create.foundation.block;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntityTicker;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public interface IBE<T extends BlockEntity> extends EntityBlock {
    Class<T> getBlockEntityClass();

    BlockEntityType<? extends T> getBlockEntityType();

    default T getBlockEntity(BlockGetter level, BlockPos pos) {
        BlockEntity be = level.m_7702_(pos);
        return getBlockEntityClass().isInstance(be) ? getBlockEntityClass().cast(be) : null;
    }

    @Override
    default BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return getBlockEntityType().m_155264_(pos, state);
    }

    @Override
    default <S extends BlockEntity> BlockEntityTicker<S> m_142354_(Level level, BlockState state, BlockEntityType<S> type) {
        return SmartBlockEntity.class.isAssignableFrom(getBlockEntityClass()) ? new SmartBlockEntityTicker<>() : null;
    }

    /** Destroys the SmartBlockEntity's behaviours and drops the block entity when the block really goes away. */
    static void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState) {
        if (!state.m_155947_()) return;
        if (state.m_60734_() == newState.m_60734_() && newState.m_155947_()) return;
        if (level.m_7702_(pos) instanceof SmartBlockEntity sbe) sbe.destroy();
        level.m_46747_(pos);
    }
}
