/*
 * Sends the client's choice of an entry in the printer's list to the server, together with the
 * printer position. The server first confirms that the sender's open menu is a DddPrinterMenu for
 * that position. It then looks up the block entity at that position in the player's level and
 * passes the player and index to selectItem.
 */
package cc.zenbevia.ottotaov.network;

import cc.zenbevia.ottotaov.server.block.DddPrinterBlockEntity;
import cc.zenbevia.ottotaov.server.menu.DddPrinterMenu;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

/**
 * 客户端 -> 服务端：选择 3D 排版打印机中的物品。
 */
public class DddPrinterSelectPacket {
    
    private final BlockPos pos;
    /**
     * Index into the printer's list as the client sees it; the packet carries whatever int the
     * client wrote, and how it is bounded is up to selectItem.
     */
    private final int itemIndex;
    
    public DddPrinterSelectPacket(BlockPos pos, int itemIndex) {
        this.pos = pos;
        this.itemIndex = itemIndex;
    }
    
    /**
     * Position first, then index; decode reads them back in the same order.
     */
    public static void encode(DddPrinterSelectPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.m_130130_(msg.itemIndex);
    }
    
    public static DddPrinterSelectPacket decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        int itemIndex = buf.m_130242_();
        return new DddPrinterSelectPacket(pos, itemIndex);
    }
    
    public static void handle(DddPrinterSelectPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            
            AbstractContainerMenu menu = player.f_36096_;
            // Rejects the request when no printer menu is open, or when it belongs to a different
            // printer, so an index can only affect the printer the player is viewing.
            if (!(menu instanceof DddPrinterMenu dddMenu) || !dddMenu.getBlockPos().equals(msg.pos)) {
                return;
            }
            
            // The block entity is fetched fresh from the player's own level. If the block has been
            // removed or replaced, the instanceof test fails and the selection is dropped.
            BlockEntity be = player.m_9236_().m_7702_(msg.pos);
            if (be instanceof DddPrinterBlockEntity dddPrinter) {
                dddPrinter.selectItem(player, msg.itemIndex);
            }
        });
        context.setPacketHandled(true);
    }
}
