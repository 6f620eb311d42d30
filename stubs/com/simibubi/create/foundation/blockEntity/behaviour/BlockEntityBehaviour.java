// Stand-in for Create's BlockEntityBehaviour: a part of a SmartBlockEntity that ticks and saves/syncs its own NBT.
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public abstract class BlockEntityBehaviour {
    public SmartBlockEntity blockEntity;
    private int lazyTickRate = 10;
    private int lazyTickCounter = 10;

    public BlockEntityBehaviour(SmartBlockEntity be) {
        this.blockEntity = be;
    }

    public abstract BehaviourType<?> getType();

    public void initialize() {
    }

    public void tick() {
        if (lazyTickCounter-- <= 0) {
            lazyTickCounter = lazyTickRate;
            lazyTick();
        }
    }

    public void lazyTick() {
    }

    public void setLazyTickRate(int rate) {
        this.lazyTickRate = rate;
        this.lazyTickCounter = rate;
    }

    public void read(CompoundTag nbt, boolean clientPacket) {
    }

    public void write(CompoundTag nbt, boolean clientPacket) {
    }

    public void unload() {
    }

    public void destroy() {
    }

    public BlockPos getPos() {
        return blockEntity.m_58899_();
    }

    public Level getWorld() {
        return blockEntity.m_58904_();
    }

    public static <T extends BlockEntityBehaviour> T get(BlockGetter reader, BlockPos pos, BehaviourType<T> type) {
        return get(reader.m_7702_(pos), type);
    }

    public static <T extends BlockEntityBehaviour> T get(BlockEntity be, BehaviourType<T> type) {
        return be instanceof SmartBlockEntity sbe ? sbe.getBehaviour(type) : null;
    }
}
