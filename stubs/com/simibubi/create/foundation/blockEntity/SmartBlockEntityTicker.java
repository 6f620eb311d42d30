// Stand-in for Create's SmartBlockEntityTicker: the ticker IBE hands out; calls SmartBlockEntity.tick().
package com.simibubi.create.foundation.blockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;

public class SmartBlockEntityTicker<T extends BlockEntity> implements BlockEntityTicker<T> {
    @Override
    public void m_155252_(Level level, BlockPos pos, BlockState state, T be) {
        // Ignores the level argument; Create's ticker first sets the level on a block entity that
        // has none.
        if (be instanceof SmartBlockEntity sbe) sbe.tick();
    }
}
