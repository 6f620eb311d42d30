/*
 * Client-to-server request that writes three numeric helm settings, maximum speed, acceleration
 * and angular acceleration, into the helm at a given position. The handler runs on the server main
 * thread and uses the same gate as the helm action packet: there must be a sender, and their open
 * helm menu must match the position. It then also rejects any non-finite number before applying
 * all three values together.
 */
package cc.zenbevia.ottotaov.network;

import cc.zenbevia.ottotaov.server.block.MysteriousHelmBlockEntity;
import cc.zenbevia.ottotaov.server.menu.MysteriousHelmMenu;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public record MysteriousHelmSettingsPacket(BlockPos pos, double maxSpeed, double acceleration, double angularAcceleration) {
    /**
     * The order on the wire is position and then three doubles, and decode must read them in the
     * same order. All three are doubles, so swapping two of them would silently exchange the
     * values instead of failing.
     */
    public static void encode(final MysteriousHelmSettingsPacket packet, final FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.pos);
        buffer.writeDouble(packet.maxSpeed);
        buffer.writeDouble(packet.acceleration);
        buffer.writeDouble(packet.angularAcceleration);
    }

    public static MysteriousHelmSettingsPacket decode(final FriendlyByteBuf buffer) {
        return new MysteriousHelmSettingsPacket(
                buffer.m_130135_(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble()
        );
    }

    public static void handle(final MysteriousHelmSettingsPacket packet, final Supplier<NetworkEvent.Context> contextSupplier) {
        final NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            final ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            // The player must have this very helm's menu open, which stays open only within reach.
            if (!(player.f_36096_ instanceof MysteriousHelmMenu menu) || !menu.getBlockPos().equals(packet.pos)) {
                return;
            }

            // Rejects NaN and ±Infinity in any field. For example, maxSpeed = Infinity drops the
            // whole packet and none of the three settings change. Finite values that are negative
            // or huge still pass this check.
            if (!Double.isFinite(packet.maxSpeed)
                    || !Double.isFinite(packet.acceleration)
                    || !Double.isFinite(packet.angularAcceleration)) {
                return;
            }

            final BlockEntity blockEntity = player.m_9236_().m_7702_(packet.pos);
            if (blockEntity instanceof MysteriousHelmBlockEntity helm) {
                // All three values go in one call, and this handler applies no range limits of its
                // own.
                helm.setConfiguredValues(packet.maxSpeed, packet.acceleration, packet.angularAcceleration);
            }
        });
        // Set as handled at once, whether or not the queued checks later pass.
        context.setPacketHandled(true);
    }
}
