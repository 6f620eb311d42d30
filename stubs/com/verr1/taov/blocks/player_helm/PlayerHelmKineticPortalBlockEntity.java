// Stand-in for TAOV's PlayerHelmKineticPortalBlockEntity: the Create kinetic input under a helm; the helm reads its
// stress impact (SU per RPM) times its speed as the power it gets.
package com.verr1.taov.blocks.player_helm;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class PlayerHelmKineticPortalBlockEntity extends KineticBlockEntity {
    public PlayerHelmKineticPortalBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }
}
