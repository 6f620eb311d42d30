// Stand-in for Create's KineticBlockEntity: a SmartBlockEntity with a speed (set by its KineticNetwork or
// setSpeed) and a stress impact / capacity; overstressed networks report speed 0. Speed and stress are saved and synced.
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class KineticBlockEntity extends SmartBlockEntity {
    public KineticNetwork network;
    protected float speed;
    protected float stress;
    protected float capacity;
    protected int networkSize;
    protected boolean overStressed;
    public float lastStressApplied;
    public float lastCapacityProvided;

    public KineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    @Override
    public void lazyTick() {
        super.lazyTick();
        if (network != null && f_58857_ != null && !f_58857_.m_5776_()) network.updateStress();
    }

    /** Speed as seen by users: 0 while the network is overstressed. */
    public float getSpeed() {
        return overStressed ? 0 : getTheoreticalSpeed();
    }

    public float getTheoreticalSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        float previous = this.speed;
        this.speed = speed;
        if (previous != speed) onSpeedChanged(previous);
    }

    public void onSpeedChanged(float previousSpeed) {
        notifyUpdate();
    }

    /** Stress impact per RPM (SU/RPM). */
    public float calculateStressApplied() {
        // Always 0 in this stub, so the block adds no stress to its network; Create reads the
        // block's impact from its stress config.
        lastStressApplied = 0;
        return 0;
    }

    /** Stress capacity per RPM this block adds as a source. */
    public float calculateAddedStressCapacity() {
        // Always 0 in this stub, so the block never acts as a source; Create reads the block's
        // capacity from its stress config.
        lastCapacityProvided = 0;
        return 0;
    }

    public void updateFromNetwork(float maxStress, float currentStress, int networkSize) {
        boolean was = overStressed;
        this.capacity = maxStress;
        this.stress = currentStress;
        this.networkSize = networkSize;
        this.overStressed = maxStress < currentStress;
        if (was != overStressed) notifyUpdate();
    }

    @Override
    protected void write(CompoundTag tag, boolean clientPacket) {
        tag.m_128350_("Speed", speed);
        tag.m_128350_("Stress", stress);
        tag.m_128350_("Capacity", capacity);
        tag.m_128379_("Overstressed", overStressed);
        super.write(tag, clientPacket);
    }

    @Override
    protected void read(CompoundTag tag, boolean clientPacket) {
        speed = tag.m_128457_("Speed");
        stress = tag.m_128457_("Stress");
        capacity = tag.m_128457_("Capacity");
        overStressed = tag.m_128471_("Overstressed");
        super.read(tag, clientPacket);
    }
}
