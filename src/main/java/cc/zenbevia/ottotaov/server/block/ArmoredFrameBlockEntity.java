/*
 * Stores the frame's fill state and remaining break count, saves both to NBT and sends them to
 * clients through the block entity data packet. Each change goes through changedAndSync, which
 * marks the entity dirty and, on the server, fires a block update so clients receive the new data;
 * the client loads it in onDataPacket and fires its own update to re-render.
 */
package cc.zenbevia.ottotaov.server.block;

import cc.zenbevia.ottotaov.ModConfig;
import cc.zenbevia.ottotaov.init.ModBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Holds the fill block of a placed armored frame and its remaining breaks, synced to
 * clients.
 */
public class ArmoredFrameBlockEntity extends BlockEntity {

    private BlockState fill = Blocks.f_50016_.m_49966_();
    /**
     * Starts from the configured default; load overwrites it for saved frames.
     */
    private int remaining = ModConfig.ARMORED_FRAME_DEFAULT_BREAKS.get();

    public ArmoredFrameBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntity.ARMORED_FRAME.get(), pos, state);
    }

    public BlockState getFill() {
        return fill;
    }

    public int getRemaining() {
        return remaining;
    }

    public void setFill(BlockState value) {
        fill = value;
        changedAndSync();
    }

    /** Returns true when at most one break is left; otherwise uses one break up. */
    public boolean attemptDestruction() {
        // E.g. from 3, calls return false (now 2), false (now 1), then true; the count never drops
        // below 1 here.
        if (remaining <= 1) {
            return true;
        }
        remaining--;
        changedAndSync();
        return false;
    }

    private void changedAndSync() {
        m_6596_();
        // The level is null before the entity is placed, and clients do not push updates.
        if (f_58857_ != null && !f_58857_.f_46443_) {
            BlockState state = m_58900_();
            f_58857_.m_7260_(f_58858_, state, state, 3);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Fill", NbtUtils.m_129202_(fill));
        tag.m_128405_("Remaining", remaining);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Type 10 is a compound tag; a missing Fill loads as air, an empty frame.
        fill = tag.m_128425_("Fill", 10)
                ? NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), tag.m_128469_("Fill"))
                : Blocks.f_50016_.m_49966_();
        // Type 3 is an int tag; the value is clamped so a saved 0 or negative count loads as 1.
        remaining = Math.max(1, tag.m_128425_("Remaining", 3)
                ? tag.m_128451_("Remaining")
                : ModConfig.ARMORED_FRAME_DEFAULT_BREAKS.get());
    }

    @Override
    public CompoundTag m_5995_() {
        // The update tag is the saved data without metadata, so chunk sync carries both fill and
        // count.
        return m_187482_();
    }

    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet) {
        CompoundTag tag = packet.m_131708_();
        if (tag != null) {
            // After loading on the client, a block update with the same state re-renders the frame
            // with its new fill.
            m_142466_(tag);
            if (f_58857_ != null) {
                BlockState state = m_58900_();
                f_58857_.m_7260_(f_58858_, state, state, 3);
            }
        }
    }

    @Override
    @Nullable
    public Packet m_58483_() {
        return getUpdatePacket();
    }
}
