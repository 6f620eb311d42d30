// Stand-in for TAOV's PlayerHelmBlock: a horizontally facing helm block backed by a PlayerHelmBlockEntity (Create IBE).
package com.verr1.taov.blocks.player_helm;

import com.simibubi.create.foundation.block.IBE;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public abstract class PlayerHelmBlock extends HorizontalDirectionalBlock implements IBE<PlayerHelmBlockEntity> {
    public PlayerHelmBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_);
    }

    /** Faces the placing player. */
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        IBE.onRemove(state, level, pos, newState);
        super.m_6810_(state, level, pos, newState, moving);
    }

    @Override
    public Class<PlayerHelmBlockEntity> getBlockEntityClass() {
        return PlayerHelmBlockEntity.class;
    }
}
