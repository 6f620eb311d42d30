/*
 * Client-to-server request that sets a custom stress impact on the portal block at a given
 * position. It is written as a plain class with two final fields rather than as a record. The
 * handler runs on the server main thread and applies the value only when there is a sender, their
 * open portal menu matches the position, the number is finite and the block entity there is a
 * portal.
 */
package cc.zenbevia.ottotaov.network;

import cc.zenbevia.ottotaov.server.block.ParadoxPortalBlockEntity;
import cc.zenbevia.ottotaov.server.menu.ParadoxPortalMenu;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public class ParadoxPortalStressPacket {
    /**
     * Target block; it must equal the position of the sender's open portal menu or the packet is
     * dropped.
     */
    private final BlockPos pos;
    private final float stressImpact;

    public ParadoxPortalStressPacket(final BlockPos pos, final float stressImpact) {
        this.pos = pos;
        this.stressImpact = stressImpact;
    }

    /**
     * Writes the position and then a 4-byte float; decode reads them in that order.
     */
    public static void encode(final ParadoxPortalStressPacket packet, final FriendlyByteBuf buf) {
        buf.m_130064_(packet.pos);
        buf.writeFloat(packet.stressImpact);
    }

    public static ParadoxPortalStressPacket decode(final FriendlyByteBuf buf) {
        return new ParadoxPortalStressPacket(buf.m_130135_(), buf.readFloat());
    }

    public static void handle(final ParadoxPortalStressPacket packet, final Supplier<NetworkEvent.Context> contextSupplier) {
        final NetworkEvent.Context ctx = contextSupplier.get();
        ctx.enqueueWork(() -> {
            final ServerPlayer player = ctx.getSender();
            // Each check below returns early, so one failure leaves the portal unchanged.
            if (player == null) return;
            // The player must have this very portal's menu open, which stays open only within reach.
            if (!(player.f_36096_ instanceof ParadoxPortalMenu menu) || !menu.getBlockPos().equals(packet.pos)) return;
            // NaN and ±Infinity are dropped, but any finite value passes; for example, -5.0f
            // reaches the setter unchanged.
            if (!Float.isFinite(packet.stressImpact)) return;
            final BlockEntity blockEntity = player.m_9236_().m_7702_(packet.pos);
            if (blockEntity instanceof ParadoxPortalBlockEntity gate) {
                gate.setCustomStressImpact(packet.stressImpact);
            }
        });
        // Marked handled immediately, before the queued work runs.
        ctx.setPacketHandled(true);
    }
}
