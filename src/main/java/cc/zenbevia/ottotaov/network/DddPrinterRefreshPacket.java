/*
 * Lets the client ask the server to resend the printer menu it has open. The server acts only when
 * the sender's current menu is a DddPrinterMenu for the same block position as the packet, and
 * then calls syncToClient on that menu.
 */
package cc.zenbevia.ottotaov.network;

import cc.zenbevia.ottotaov.server.menu.DddPrinterMenu;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkEvent;

/**
 * 客户端 -> 服务端：请求将当前打开的 3D 排版打印机菜单重新同步到客户端。
 */
public class DddPrinterRefreshPacket {
    
    /**
     * Position of the printer the client believes it has open; it is only compared against the
     * server-side menu and never used to look up a block.
     */
    private final BlockPos pos;
    
    public DddPrinterRefreshPacket(BlockPos pos) {
        this.pos = pos;
    }
    
    /**
     * The whole payload is this one position; decode reads back exactly what is written here.
     */
    public static void encode(DddPrinterRefreshPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
    }
    
    public static DddPrinterRefreshPacket decode(FriendlyByteBuf buf) {
        return new DddPrinterRefreshPacket(buf.m_130135_());
    }
    
    public static void handle(DddPrinterRefreshPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            AbstractContainerMenu menu = player.f_36096_;
            // Matching the position means a stale request is ignored: if the player has since
            // closed the menu or opened another printer, nothing is sent.
            if (menu instanceof DddPrinterMenu dddMenu && dddMenu.getBlockPos().equals(msg.pos)) {
                dddMenu.syncToClient();
            }
        });
        context.setPacketHandled(true);
    }
}
