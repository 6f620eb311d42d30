/*
 * Asks the server to act on the missile launcher menu the sender has open. The only action is
 * FIRE, which calls tryLaunch on that menu. No block position is sent, so the action applies to
 * whatever MissileLauncherMenu is open when the queued work runs.
 */
package cc.zenbevia.ottotaov.network;

import cc.zenbevia.ottotaov.server.menu.MissileLauncherMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkEvent;

/**
 * 客户端 -> 服务端：发射当前打开菜单的导弹发射器。
 */
public record MissileLauncherActionPacket(Action action) {

    public enum Action {
        FIRE
    }

    /**
     * The action is the only field; decode reads it back as an Action constant.
     */
    public static void encode(MissileLauncherActionPacket packet, FriendlyByteBuf buf) {
        buf.m_130068_(packet.action);
    }

    public static MissileLauncherActionPacket decode(FriendlyByteBuf buf) {
        return new MissileLauncherActionPacket(buf.m_130066_(Action.class));
    }

    public static void handle(MissileLauncherActionPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            AbstractContainerMenu menu = player.f_36096_;
            // If the player has closed the launcher menu by the time the work runs, the request is
            // silently dropped.
            if (menu instanceof MissileLauncherMenu launcherMenu) {
                if (packet.action == Action.FIRE) {
                    launcherMenu.tryLaunch();
                }
            }
        });
        context.setPacketHandled(true);
    }
}
