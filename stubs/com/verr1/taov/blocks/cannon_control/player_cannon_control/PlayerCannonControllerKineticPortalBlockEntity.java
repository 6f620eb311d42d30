// Stand-in for TAOV's PlayerCannonControllerKineticPortalBlockEntity: the kinetic input below a crewed cannon
// controller; it draws a settable stress impact (SU per RPM) at the speed its network gives it.
package com.verr1.taov.blocks.cannon_control.player_cannon_control;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class PlayerCannonControllerKineticPortalBlockEntity extends KineticBlockEntity {
    private float stressImpact = 256f;

    public PlayerCannonControllerKineticPortalBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public float calculateStressApplied() {
        lastStressApplied = stressImpact;
        return stressImpact;
    }

    public void setStressImpact(float impact) {
        this.stressImpact = impact;
        notifyUpdate();
    }

    @Override
    protected void write(CompoundTag tag, boolean clientPacket) {
        super.write(tag, clientPacket);
        tag.m_128350_("StressImpact", stressImpact);
    }

    @Override
    protected void read(CompoundTag tag, boolean clientPacket) {
        super.read(tag, clientPacket);
        if (tag.m_128441_("StressImpact")) stressImpact = tag.m_128457_("StressImpact");
    }
}
