// Stand-in for TAOV's ScreenBlock: a block whose use opens a client screen through displayScreen.
package com.verr1.taov.blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public interface ScreenBlock {
    void displayScreen(BlockPos pos);

    default InteractionResult onUse(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) displayScreen(pos);
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
