// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BlockEntity (with Forge's additions): position,
// level, state, NBT save/load, update tag/packet, removal and capabilities.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public class BlockEntity {
    private final BlockEntityType<?> type;
    protected Level f_58857_;
    protected final BlockPos f_58858_;
    protected boolean f_58859_;
    private BlockState blockState;
    /** How many times setChanged was called (stand-in bookkeeping; a real save would follow). */
    public int changeCount;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    public BlockEntityType<?> m_58903_() { return type; }
    public BlockPos m_58899_() { return f_58858_; }
    public Level m_58904_() { return f_58857_; }
    public boolean m_58898_() { return f_58857_ != null; }
    public void m_142339_(Level level) { f_58857_ = level; }
    public BlockState m_58900_() { return blockState; }
    public void m_155250_(BlockState state) { blockState = state; }

    /**
     * Minecraft also updates comparators next to a non-air block at this point, but this stub only
     * counts the call and notifies the level.
     */
    public void m_6596_() {
        changeCount++;
        if (f_58857_ != null) f_58857_.m_151543_(f_58858_);
    }

    public void m_142466_(CompoundTag tag) {}
    protected void m_183515_(CompoundTag tag) {}

    public CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    public CompoundTag m_187481_() {
        CompoundTag tag = m_187482_();
        ResourceLocation id = typeId();
        // A type with no registry id is saved without an id here, where Minecraft throws a
        // missing-mapping exception.
        if (id != null) tag.m_128359_("id", id.toString());
        return tag;
    }

    public CompoundTag m_187480_() {
        CompoundTag tag = m_187481_();
        tag.m_128405_("x", f_58858_.m_123341_());
        tag.m_128405_("y", f_58858_.m_123342_());
        tag.m_128405_("z", f_58858_.m_123343_());
        return tag;
    }

    private ResourceLocation typeId() {
        Registry<BlockEntityType<?>> types = Registry.named(new ResourceLocation("block_entity_type"));
        return types == null ? null : types.m_7981_(type);
    }

    public CompoundTag m_5995_() { return new CompoundTag(); }
    public Packet<ClientGamePacketListener> m_58483_() { return null; }

    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) {
        CompoundTag tag = pkt.m_131708_();
        if (tag != null) m_142466_(tag);
    }

    public void handleUpdateTag(CompoundTag tag) { m_142466_(tag); }

    public boolean m_58901_() { return f_58859_; }
    public void m_7651_() { f_58859_ = true; invalidateCaps(); }
    public void m_6339_() { f_58859_ = false; }

    public void onLoad() {}

    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) { return LazyOptional.empty(); }
    public <T> LazyOptional<T> getCapability(Capability<T> cap) { return getCapability(cap, null); }
    public void invalidateCaps() {}
}
