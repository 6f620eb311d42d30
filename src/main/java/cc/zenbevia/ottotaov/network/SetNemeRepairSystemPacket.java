package cc.zenbevia.ottotaov.network;

import cc.zenbevia.ottotaov.server.block.NemeRepairSystemBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> server: the Neme Repair System screen's box, toggles and, from the Save button, a
 * request to save the blueprint. The block entity clamps the box to the configured limit.
 */
public class SetNemeRepairSystemPacket {
    private final BlockPos pos;
    private final int offsetX;
    private final int offsetY;
    private final int offsetZ;
    private final int sizeX;
    private final int sizeY;
    private final int sizeZ;
    private final boolean showBounds;
    private final boolean working;
    private final boolean saveBlueprint;

    public SetNemeRepairSystemPacket(BlockPos pos, int offsetX, int offsetY, int offsetZ,
                                     int sizeX, int sizeY, int sizeZ,
                                     boolean showBounds, boolean working, boolean saveBlueprint) {
        this.pos = pos;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.sizeZ = sizeZ;
        this.showBounds = showBounds;
        this.working = working;
        this.saveBlueprint = saveBlueprint;
    }

    public static void encode(final SetNemeRepairSystemPacket packet, final FriendlyByteBuf buf) {
        buf.m_130064_(packet.pos);
        buf.writeInt(packet.offsetX);
        buf.writeInt(packet.offsetY);
        buf.writeInt(packet.offsetZ);
        buf.writeInt(packet.sizeX);
        buf.writeInt(packet.sizeY);
        buf.writeInt(packet.sizeZ);
        buf.writeBoolean(packet.showBounds);
        buf.writeBoolean(packet.working);
        buf.writeBoolean(packet.saveBlueprint);
    }

    public static SetNemeRepairSystemPacket decode(final FriendlyByteBuf buf) {
        return new SetNemeRepairSystemPacket(buf.m_130135_(),
                buf.readInt(), buf.readInt(), buf.readInt(),
                buf.readInt(), buf.readInt(), buf.readInt(),
                buf.readBoolean(), buf.readBoolean(), buf.readBoolean());
    }

    public static void handle(final SetNemeRepairSystemPacket packet, final Supplier<NetworkEvent.Context> contextSupplier) {
        final NetworkEvent.Context ctx = contextSupplier.get();
        ctx.enqueueWork(() -> {
            final ServerPlayer player = ctx.getSender();
            if (player == null) return;
            final Level level = player.m_9236_();
            // No reach check: the block may sit on a ship, whose block positions are far from the
            // player's world position.
            if (!(level.m_7702_(packet.pos) instanceof NemeRepairSystemBlockEntity be)) return;
            // Settings first, so a saved blueprint uses the box just sent.
            be.applySettings(packet.offsetX, packet.offsetY, packet.offsetZ,
                    packet.sizeX, packet.sizeY, packet.sizeZ, packet.showBounds, packet.working);
            if (packet.saveBlueprint) {
                be.saveBlueprint(player);
            }
        });
        ctx.setPacketHandled(true);
    }
}
