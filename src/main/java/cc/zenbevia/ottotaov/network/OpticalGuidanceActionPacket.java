/*
 * Client-to-server button press for the optical guidance menu. It carries only an action and no
 * position, so it acts on whatever OpticalGuidanceMenu the sender has open. handle dispatches each
 * action to one menu method, calling it directly inside handle rather than through enqueueWork.
 */
package cc.zenbevia.ottotaov.network;

import cc.zenbevia.ottotaov.server.menu.OpticalGuidanceMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record OpticalGuidanceActionPacket(Action action) {
    public enum Action {
        CYCLE_MODE,
        TOGGLE_AUTO,
        TOGGLE_SOUND,
        CLEAR_LOCK
    }

    /**
     * Only the action is written, because the menu is found from the sender instead of from the
     * packet.
     */
    public static void encode(final OpticalGuidanceActionPacket packet, final FriendlyByteBuf buffer) {
        buffer.m_130068_(packet.action);
    }

    public static OpticalGuidanceActionPacket decode(final FriendlyByteBuf buffer) {
        return new OpticalGuidanceActionPacket(buffer.m_130066_(Action.class));
    }

    public static void handle(final OpticalGuidanceActionPacket packet, final Supplier<NetworkEvent.Context> contextSupplier) {
        final NetworkEvent.Context context = contextSupplier.get();
        final ServerPlayer player = context.getSender();

        // Nothing happens when there is no sender or the open menu is of any other type.
        if (player != null && player.f_36096_ instanceof OpticalGuidanceMenu opticalGuidanceMenu) {
            switch (packet.action) {
                case CYCLE_MODE -> opticalGuidanceMenu.cycleTargetMode();
                case TOGGLE_AUTO -> opticalGuidanceMenu.toggleAutomaticMode();
                case TOGGLE_SOUND -> opticalGuidanceMenu.toggleSoundEnabled();
                case CLEAR_LOCK -> opticalGuidanceMenu.clearLock();
            }
        }
    }
}
