// Stand-in for Create's SmartBlockEntity: a block entity made of behaviours, ticked through IBE's ticker,
// whose behaviours are written on save, update tag and data packet and read back on load / sync.
package com.simibubi.create.foundation.blockEntity;

import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class SmartBlockEntity extends BlockEntity {
    private final Map<BehaviourType<?>, BlockEntityBehaviour> behaviours = new LinkedHashMap<>();
    private boolean initialized;
    private int lazyTickRate = 10;
    private int lazyTickCounter = 10;

    public SmartBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        List<BlockEntityBehaviour> list = new ArrayList<>();
        addBehaviours(list);
        for (BlockEntityBehaviour b : list) behaviours.put(b.getType(), b);
    }

    public abstract void addBehaviours(List<BlockEntityBehaviour> behaviours);

    public void initialize() {
        behaviours.values().forEach(BlockEntityBehaviour::initialize);
        lazyTick();
    }

    /** Runs every tick on both sides (see SmartBlockEntityTicker). */
    public void tick() {
        if (!initialized && m_58898_()) {
            initialized = true;
            initialize();
        }
        if (lazyTickCounter-- <= 0) {
            lazyTickCounter = lazyTickRate;
            lazyTick();
        }
        for (BlockEntityBehaviour b : new ArrayList<>(behaviours.values())) b.tick();
    }

    public void lazyTick() {
    }

    public void setLazyTickRate(int rate) {
        this.lazyTickRate = rate;
        this.lazyTickCounter = rate;
    }

    protected void write(CompoundTag tag, boolean clientPacket) {
        for (BlockEntityBehaviour b : behaviours.values()) b.write(tag, clientPacket);
    }

    /**
     * Only the behaviours read the tag here, while Create's read also passes it to
     * BlockEntity.load before the behaviours, so loads, update tags and data packets skip the base
     * block entity data in this stub.
     */
    protected void read(CompoundTag tag, boolean clientPacket) {
        for (BlockEntityBehaviour b : behaviours.values()) b.read(tag, clientPacket);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        write(tag, false);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        read(tag, false);
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        write(tag, true);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        read(tag, true);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet) {
        CompoundTag tag = packet.m_131708_();
        if (tag != null) read(tag, true);
    }

    /** Sends this block entity's update packet to the client (sendBlockUpdated). */
    public void sendData() {
        if (f_58857_ != null && !f_58857_.m_5776_()) f_58857_.m_7260_(m_58899_(), m_58900_(), m_58900_(), 2);
    }

    public void notifyUpdate() {
        m_6596_();
        sendData();
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntityBehaviour> T getBehaviour(BehaviourType<T> type) {
        return (T) behaviours.get(type);
    }

    /** Called by IBE.onRemove when the block is really removed. */
    public void destroy() {
        behaviours.values().forEach(BlockEntityBehaviour::destroy);
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        behaviours.values().forEach(BlockEntityBehaviour::unload);
    }

}
