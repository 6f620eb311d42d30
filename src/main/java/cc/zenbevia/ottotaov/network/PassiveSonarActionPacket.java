/*
 * Client-to-server request to change the scan range of the sender's open passive sonar menu. A
 * single int field serves both actions: SET_RANGE passes it to setScanRange and ADJUST_RANGE
 * passes it to adjustRange. handle calls the menu directly and then marks the packet handled.
 */
package cc.zenbevia.ottotaov.network;

import cc.zenbevia.ottotaov.server.menu.PassiveSonarMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record PassiveSonarActionPacket(Action action, int value) {
    public enum Action {
        SET_RANGE,
        ADJUST_RANGE
    }

    /**
     * Writes the action and then a 4-byte int; decode reads them in the same order.
     */
    public static void encode(final PassiveSonarActionPacket packet, final FriendlyByteBuf buffer) {
        buffer.m_130068_(packet.action);
        buffer.writeInt(packet.value);
    }

    public static PassiveSonarActionPacket decode(final FriendlyByteBuf buffer) {
        return new PassiveSonarActionPacket(buffer.m_130066_(Action.class), buffer.readInt());
    }

    public static void handle(final PassiveSonarActionPacket packet, final Supplier<NetworkEvent.Context> contextSupplier) {
        final NetworkEvent.Context context = contextSupplier.get();
        final ServerPlayer player = context.getSender();

        // When there is no sender or the open menu is not a sonar menu, nothing happens, but the
        // packet is still marked handled below.
        if (player != null && player.f_36096_ instanceof PassiveSonarMenu sonarMenu) {
            switch (packet.action) {
                // The value goes through as sent, and this method does no bounds check.
                case SET_RANGE -> sonarMenu.setScanRange(packet.value);
                case ADJUST_RANGE -> sonarMenu.adjustRange(packet.value);
            }
        }
        context.setPacketHandled(true);
    }
}
