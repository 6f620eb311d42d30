// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket: a block entity's position, type and update tag.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

import java.util.function.Function;

public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final BlockPos pos;
    private final BlockEntityType<?> type;
    private final CompoundTag tag;

    private ClientboundBlockEntityDataPacket(BlockPos pos, BlockEntityType<?> type, CompoundTag tag) {
        this.pos = pos;
        this.type = type;
        this.tag = tag;
    }

    /** create: carries the block entity's getUpdateTag */
    public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity be) {
        return m_195642_(be, BlockEntity::m_5995_);
    }

    /** create with a tag getter */
    public static ClientboundBlockEntityDataPacket m_195642_(BlockEntity be, Function<BlockEntity, CompoundTag> getter) {
        CompoundTag tag = getter.apply(be);
        return new ClientboundBlockEntityDataPacket(be.m_58899_(), be.m_58903_(), tag == null || tag.m_128456_() ? null : tag);
    }

    /** getPos */
    public BlockPos m_131704_() { return pos; }

    /** getType */
    public BlockEntityType<?> m_195645_() { return type; }

    /** getTag (null when the tag was empty) */
    public CompoundTag m_131708_() { return tag; }

    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        // Writes only the position and tag, while Minecraft's packet also writes the block entity
        // type's registry id between them, so these bytes do not carry the type.
        buf.m_130064_(pos);
        buf.m_130079_(tag);
    }

    @Override
    public void m_5797_(ClientGamePacketListener listener) {
        listener.m_7545_(this);
    }
}
