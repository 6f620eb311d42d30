/*
 * Client-to-server request to change a helm block's thrust gearing, carrying the block position
 * and one of three actions. The handler queues its work on the server main thread and checks, in
 * order, that there is a sender, that the sender's open menu is the helm menu for that exact
 * position, and that the block entity there is a helm. Only then does it toggle shift mode or step
 * the gear. encode and decode must keep the same field order.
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

public record MysteriousHelmActionPacket(BlockPos pos, Action action) {
    public enum Action {
        TOGGLE_SHIFT_MODE,
        GEAR_UP,
        GEAR_DOWN
    }

    /**
     * Writes the position and then the action; decode reads them back in that order.
     */
    public static void encode(final MysteriousHelmActionPacket packet, final FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.pos);
        buffer.m_130068_(packet.action);
    }

    public static MysteriousHelmActionPacket decode(final FriendlyByteBuf buffer) {
        return new MysteriousHelmActionPacket(buffer.m_130135_(), buffer.m_130066_(Action.class));
    }

    public static void handle(final MysteriousHelmActionPacket packet, final Supplier<NetworkEvent.Context> contextSupplier) {
        final NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            final ServerPlayer player = context.getSender();
            // The sender is null when the packet did not come from a player connection, and there
            // is nothing to act on.
            if (player == null) {
                return;
            }
            // The player must have this very helm's menu open, which stays open only within reach.
            if (!(player.f_36096_ instanceof MysteriousHelmMenu menu) || !menu.getBlockPos().equals(packet.pos)) {
                return;
            }

            // If the block at the position is gone or is a different kind of block entity, the
            // request is dropped silently.
            final BlockEntity blockEntity = player.m_9236_().m_7702_(packet.pos);
            if (!(blockEntity instanceof MysteriousHelmBlockEntity helm)) {
                return;
            }

            switch (packet.action) {
                // Inverts the current mode, so two TOGGLE_SHIFT_MODE packets in a row leave it as
                // it was.
                case TOGGLE_SHIFT_MODE -> helm.setThrustShiftMode(!helm.thrustShiftMode());
                case GEAR_UP -> {
                    // Gear steps apply only while shift mode is on; otherwise GEAR_UP is ignored.
                    // The value gearUp returns becomes the new thrust output.
                    if (helm.thrustShiftMode()) {
                        helm.setHelmThrustOutput(helm.gearUp());
                    }
                }
                case GEAR_DOWN -> {
                    if (helm.thrustShiftMode()) {
                        helm.setHelmThrustOutput(helm.gearDown());
                    }
                }
            }
        });
        // Marked handled right away, before the queued work has run.
        context.setPacketHandled(true);
    }
}
