package cc.zenbevia.ottotaov.network;

import cc.zenbevia.ottotaov.server.menu.OpticalGuidanceMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> server: lock the radar target at this index in the sender's open guidance menu. The
 * block entity rejects an index out of range or, in automatic mode, a target that is no AI ship.
 */
public record SelectOpticalGuidanceTargetPacket(int targetIndex) {
    public static void encode(final SelectOpticalGuidanceTargetPacket packet, final FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.targetIndex);
    }

    public static SelectOpticalGuidanceTargetPacket decode(final FriendlyByteBuf buffer) {
        return new SelectOpticalGuidanceTargetPacket(buffer.m_130242_());
    }

    public static void handle(final SelectOpticalGuidanceTargetPacket packet, final Supplier<NetworkEvent.Context> contextSupplier) {
        final NetworkEvent.Context context = contextSupplier.get();
        final ServerPlayer player = context.getSender();

        if (player != null && player.f_36096_ instanceof OpticalGuidanceMenu opticalGuidanceMenu) {
            opticalGuidanceMenu.lockTargetIndex(packet.targetIndex);
        }
    }
}
