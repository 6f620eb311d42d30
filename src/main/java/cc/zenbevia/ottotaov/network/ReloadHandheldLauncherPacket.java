/*
 * Client-to-server request to reload a handheld missile launcher the sender is holding. The packet
 * carries no data, because its type alone is the request. The handler queues work on the server
 * main thread that reloads the launcher in the main hand if there is one, and otherwise the
 * launcher in the off hand.
 */
package cc.zenbevia.ottotaov.network;

import cc.zenbevia.ottotaov.item.HandheldMissileLauncherItem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public record ReloadHandheldLauncherPacket() {
    /**
     * Writes nothing; decode simply builds a new empty instance.
     */
    public static void encode(final ReloadHandheldLauncherPacket packet, final FriendlyByteBuf buffer) {
    }

    public static ReloadHandheldLauncherPacket decode(final FriendlyByteBuf buffer) {
        return new ReloadHandheldLauncherPacket();
    }

    public static void handle(final ReloadHandheldLauncherPacket packet, final Supplier<NetworkEvent.Context> contextSupplier) {
        final NetworkEvent.Context context = contextSupplier.get();
        final ServerPlayer player = context.getSender();
        // The sender is checked before queueing, and the lambda captures this player reference.
        if (player == null) {
            return;
        }

        context.enqueueWork(() -> {
            // The main hand wins: with launchers in both hands, only the main-hand one is
            // reloaded, and the return skips the off hand.
            final ItemStack mainHand = player.m_21120_(InteractionHand.MAIN_HAND);
            if (mainHand.m_41720_() instanceof HandheldMissileLauncherItem) {
                HandheldMissileLauncherItem.reload(mainHand, player);
                return;
            }

            // Reached only when the main hand holds no launcher; if neither hand has one, nothing
            // happens.
            final ItemStack offHand = player.m_21120_(InteractionHand.OFF_HAND);
            if (offHand.m_41720_() instanceof HandheldMissileLauncherItem) {
                HandheldMissileLauncherItem.reload(offHand, player);
            }
        });
        context.setPacketHandled(true);
    }
}
