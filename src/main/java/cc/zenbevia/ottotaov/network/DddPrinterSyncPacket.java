/*
 * Carries the printer's discovered-item list from server to client. On the client thread, the
 * handler hands the list to the local player's open DddPrinterMenu. If no player exists, or a
 * different menu is open, the list is discarded and not kept anywhere.
 */
package cc.zenbevia.ottotaov.network;

import cc.zenbevia.ottotaov.server.menu.DddPrinterMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * 服务端 -> 客户端：同步 3D 排版打印机已发现物品到客户端。
 */
public class DddPrinterSyncPacket {
    
    /**
     * Kept as the list reference passed in; the constructor does not copy it.
     */
    private final List<ItemStack> items;
    
    public DddPrinterSyncPacket(List<ItemStack> items) {
        this.items = items;
    }
    
    /**
     * The count is written before the stacks so decode knows how many to read; an empty list is
     * sent as just a count of zero.
     */
    public static void encode(DddPrinterSyncPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.items.size());
        for (ItemStack stack : msg.items) {
            buf.m_130055_(stack);
        }
    }
    
    public static DddPrinterSyncPacket decode(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        // The list is pre-sized to the decoded count, and the loop then reads exactly that many
        // stacks.
        List<ItemStack> items = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            items.add(buf.m_130267_());
        }
        return new DddPrinterSyncPacket(items);
    }
    
    public static void handle(DddPrinterSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            Minecraft mc = Minecraft.m_91087_();
            // No local player (for example, while not in a world) means there is no menu to
            // update.
            if (mc.f_91074_ == null) {
                return;
            }
            
            // Update the open menu
            AbstractContainerMenu menu = mc.f_91074_.f_36096_;
            // Only a printer menu takes the list. The packet does not carry a block position, so
            // whichever printer menu is open receives it.
            if (menu instanceof DddPrinterMenu dddMenu) {
                dddMenu.setDiscoveredItems(msg.getItems());
            }
        });
        context.setPacketHandled(true);
    }
    
    /**
     * Returns the same list instance the packet holds, not a copy.
     */
    public List<ItemStack> getItems() {
        return items;
    }
}
