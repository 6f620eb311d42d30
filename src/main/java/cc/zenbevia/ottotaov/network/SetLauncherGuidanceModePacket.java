/*
 * Client-to-server request that sets the missile guidance mode on the sender's open launcher menu.
 * It carries a single MissileGuidanceMode constant, and handle applies it to whichever of
 * LauncherMenu or MissileLauncherMenu is open, calling the menu directly inside handle.
 */
package cc.zenbevia.ottotaov.network;

import cc.zenbevia.ottotaov.server.menu.LauncherMenu;
import cc.zenbevia.ottotaov.server.menu.MissileLauncherMenu;
import cc.zenbevia.ottotaov.world.entity.MissileGuidanceMode;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record SetLauncherGuidanceModePacket(MissileGuidanceMode mode) {
    /**
     * Only the mode is written; the target is found from the sender's open menu.
     */
    public static void encode(final SetLauncherGuidanceModePacket packet, final FriendlyByteBuf buffer) {
        buffer.m_130068_(packet.mode);
    }

    public static SetLauncherGuidanceModePacket decode(final FriendlyByteBuf buffer) {
        return new SetLauncherGuidanceModePacket(buffer.m_130066_(MissileGuidanceMode.class));
    }

    public static void handle(final SetLauncherGuidanceModePacket packet, final Supplier<NetworkEvent.Context> contextSupplier) {
        final NetworkEvent.Context context = contextSupplier.get();
        final ServerPlayer player = context.getSender();

        // LauncherMenu is tried first, and because of the else-if at most one setGuidanceMode call
        // runs. With no sender or any other menu, nothing happens.
        if (player != null && player.f_36096_ instanceof LauncherMenu launcherMenu) {
            launcherMenu.setGuidanceMode(packet.mode);
        } else if (player != null && player.f_36096_ instanceof MissileLauncherMenu missileLauncherMenu) {
            missileLauncherMenu.setGuidanceMode(packet.mode);
        }
    }
}
