/*
 * Client-to-server command aimed at one launcher inside the sender's open optical guidance menu.
 * It carries a launcher index and an action that either cycles that launcher's guidance mode or
 * fires it. handle first logs every packet and then hands the index to the matching menu method,
 * calling it directly inside handle.
 */
package cc.zenbevia.ottotaov.network;

import cc.zenbevia.ottotaov.OttoTaov;
import cc.zenbevia.ottotaov.server.menu.OpticalGuidanceMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record OpticalLauncherControlPacket(int launcherIndex, Action action) {
    public enum Action {
        CYCLE_MODE,
        FIRE
    }

    /**
     * Writes the index first and then the action; decode reads them in that order.
     */
    public static void encode(final OpticalLauncherControlPacket packet, final FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.launcherIndex);
        buffer.m_130068_(packet.action);
    }

    public static OpticalLauncherControlPacket decode(final FriendlyByteBuf buffer) {
        return new OpticalLauncherControlPacket(buffer.m_130242_(), buffer.m_130066_(Action.class));
    }

    public static void handle(final OpticalLauncherControlPacket packet, final Supplier<NetworkEvent.Context> contextSupplier) {
        final NetworkEvent.Context context = contextSupplier.get();
        final ServerPlayer player = context.getSender();
        // Logs the action, the index, a value taken from the player and the simple class name of
        // the open menu, writing "null" in place of any missing piece. It runs before any check,
        // so ignored packets are logged too.
        OttoTaov.LOGGER.info("[guidance-gui] packet action={} launcherIndex={} player={} menu={}", packet.action, packet.launcherIndex, player == null ? "null" : player.m_6302_(), player != null && player.f_36096_ != null ? player.f_36096_.getClass().getSimpleName() : "null");
        // A sender with any other menu, or none, is logged above but otherwise ignored.
        if (player != null && player.f_36096_ instanceof OpticalGuidanceMenu opticalGuidanceMenu) {
            switch (packet.action) {
                // The index is passed on exactly as received, with no range check in this method.
                case CYCLE_MODE -> opticalGuidanceMenu.cycleLauncherGuidanceMode(packet.launcherIndex);
                case FIRE -> opticalGuidanceMenu.fireLauncher(packet.launcherIndex);
            }
        }
    }
}
