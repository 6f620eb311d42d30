/*
 * Server-to-client message carrying a model id and an entity type id. The client passes both to
 * YsmCompat.ensureClientVehicleModelAlias on its main thread.
 */
package cc.zenbevia.ottotaov.network;

import cc.zenbevia.ottotaov.compat.YsmCompat;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record S2CPrepareYsmVehicleAliasPacket(String modelId, String entityTypeId) {
    /**
     * The model id is written before the entity type id, and decode reads them in that order. Both
     * are strings, so swapping them would go undetected.
     */
    public static void encode(final S2CPrepareYsmVehicleAliasPacket packet, final FriendlyByteBuf buffer) {
        buffer.m_130070_(packet.modelId);
        buffer.m_130070_(packet.entityTypeId);
    }

    public static S2CPrepareYsmVehicleAliasPacket decode(final FriendlyByteBuf buffer) {
        return new S2CPrepareYsmVehicleAliasPacket(buffer.m_130277_(), buffer.m_130277_());
    }

    public static void handle(final S2CPrepareYsmVehicleAliasPacket packet, final Supplier<NetworkEvent.Context> contextSupplier) {
        final NetworkEvent.Context context = contextSupplier.get();
        // Queued so the call runs on the client main thread instead of the network thread, and the
        // packet is marked handled right after.
        context.enqueueWork(() -> YsmCompat.ensureClientVehicleModelAlias(packet.modelId(), packet.entityTypeId()));
        context.setPacketHandled(true);
    }
}
