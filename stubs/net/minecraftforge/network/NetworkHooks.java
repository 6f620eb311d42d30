// Stand-in for Forge's net.minecraftforge.network.NetworkHooks: opening a menu on the server and its screen on the
// local client (server menu, extra data bytes, client menu through the menu type's factory, screen, setScreen).
package net.minecraftforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.network.simple.SimpleChannel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class NetworkHooks {
    private static final Logger LOGGER = LoggerFactory.getLogger(NetworkHooks.class);

    /** One record per menu opened through openScreen (host printout). */
    public record Opened(MenuType<?> type, int windowId, Component title, int extraDataBytes) {
    }

    public static final List<Opened> OPENED = new ArrayList<>();

    /** The packet an entity's getAddEntityPacket returns; the host spawns entity on the client itself. */
    public static final class SpawnEntity implements Packet<ClientGamePacketListener> {
        public final Entity entity;

        SpawnEntity(Entity entity) {
            this.entity = entity;
        }
    }

    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return new SpawnEntity(entity);
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider) {
        openScreen(player, provider, buf -> {
        });
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        openScreen(player, provider, buf -> buf.m_130064_(pos));
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        if (player.m_9236_().m_5776_()) return;
        // Forge closes the player's open container before taking the next window id, but this stub
        // closes nothing and only replaces the menu below.
        player.m_9217_();
        int windowId = player.f_8940_;
        AbstractContainerMenu menu = provider.m_7208_(windowId, player.m_150109_(), player);
        if (menu == null) return;
        FriendlyByteBuf extraData = new FriendlyByteBuf();
        extraDataWriter.accept(extraData);
        byte[] bytes = extraData.toByteArray();
        if (bytes.length > 32600) throw new IllegalArgumentException("Invalid PacketBuffer for openGui, found " + bytes.length + " bytes");
        MenuType<?> type = menu.m_6772_();
        Component title = provider.m_5446_();
        OPENED.add(new Opened(type, windowId, title, bytes.length));
        // Forge also posts PlayerContainerEvent.Open on the event bus after setting the menu, but
        // this stub posts no event.
        player.f_36096_ = menu;
        // Forge sends an open-container packet to the player's own client, but here the screen
        // opens directly, and only when this player is the local client; for any other player no
        // client side happens at all.
        if (SimpleChannel.isLocalClientPlayer.test(player)) openOnClient(type, windowId, title, bytes, menu);
    }

    private static <T extends AbstractContainerMenu> T openOnClient(MenuType<T> type, int windowId, Component title, byte[] extraData, AbstractContainerMenu serverMenu) {
        Minecraft mc = Minecraft.m_91087_();
        Player clientPlayer = mc.f_91074_;
        if (clientPlayer == null) return null;
        var factory = MenuScreens.getScreenFactory(type, mc, windowId, title);
        if (factory.isEmpty()) {
            LOGGER.warn("Failed to create screen for menu type: {}", type);
            return null;
        }
        T clientMenu = type.create(windowId, clientPlayer.m_150109_(), new FriendlyByteBuf(extraData));
        clientPlayer.f_36096_ = clientMenu; // the client opens the menu before any later packet from the server arrives
        if (serverMenu != null) { serverMenu.clientMenu = clientMenu; serverMenu.m_38946_(); } // initial and later syncs (H-game)
        Screen screen = factory.get().create(clientMenu, clientPlayer.m_150109_(), title);
        mc.m_91152_(screen);
        return clientMenu;
    }
}
