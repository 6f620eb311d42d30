/*
 * Container menu for the filament printer. It lays out four filament slots backed by the block
 * entity, followed by the 27 main-inventory slots and the 9 hotbar slots. On the server it keeps
 * the opening player. On the first broadcast after opening, it asks the block entity to discover
 * loot-table items and sends that list to the player in a DddPrinterSyncPacket. A client-side list
 * of discovered items is held with its own setter and getter, and shift-click moves filament
 * between the printer and the player inventory.
 */
package cc.zenbevia.ottotaov.server.menu;

import cc.zenbevia.ottotaov.init.ModMenuTypes;
import cc.zenbevia.ottotaov.item.PrinterFilamentItem;
import cc.zenbevia.ottotaov.network.DddPrinterSyncPacket;
import cc.zenbevia.ottotaov.network.ModNetwork;
import cc.zenbevia.ottotaov.server.block.DddPrinterBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.PacketDistributor;

public class DddPrinterMenu extends AbstractContainerMenu {
    private static final int FILAMENT_SLOTS_START = 0;
    private static final int FILAMENT_SLOTS_COUNT = 4;

    /**
     * Slot indices: 0..3 filament, 4..30 main inventory, 31..39 hotbar, so HOTBAR_END is 40, used
     * as an exclusive bound.
     */
    private static final int PLAYER_INV_START = FILAMENT_SLOTS_START + FILAMENT_SLOTS_COUNT;
    private static final int HOTBAR_START = PLAYER_INV_START + 27;
    private static final int HOTBAR_END = HOTBAR_START + 9;

    private final BlockPos pos;
    private final DddPrinterBlockEntity blockEntity;
    /**
     * Null when the menu is built for a client player, which turns syncToClient into a no-op
     * there.
     */
    private final ServerPlayer player;
    private List<ItemStack> discoveredItems = List.of();
    /**
     * Makes sure the list is sent only once per open menu, even though broadcasts repeat every
     * tick.
     */
    private boolean listSent;

    public DddPrinterMenu(int containerId, Inventory playerInventory, DddPrinterBlockEntity blockEntity) {
        super(ModMenuTypes.DDD_PRINTER.get(), containerId);
        this.pos = blockEntity.m_58899_();
        this.blockEntity = blockEntity;
        this.player = playerInventory.f_35978_ instanceof ServerPlayer sp ? sp : null;

        for (int i = 0; i < FILAMENT_SLOTS_COUNT; i++) {
            m_38897_(new Slot(blockEntity, i, 26 + i * 18, 17) {
                @Override
                public boolean m_5857_(ItemStack stack) {
                    // Accepts only filament whose loot table is not empty; shift-click applies the
                    // same check.
                    return stack.m_41720_() instanceof PrinterFilamentItem
                            && !PrinterFilamentItem.getLootTable(stack).isEmpty();
                }
            });
        }

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main inventory uses player slots 9..35, placed in three rows of 18-pixel spacing
                // starting at y 144.
                m_38897_(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 144 + row * 18));
            }
        }

        for (int col = 0; col < 9; col++) {
            // Hotbar uses player slots 0..8 at y 202, below the main inventory.
            m_38897_(new Slot(playerInventory, col, 8 + col * 18, 202));
        }
    }

    /** The list is sent with the first broadcast, which comes after the client has opened its menu. */
    @Override
    public void m_38946_() {
        super.m_38946_();
        if (!listSent) {
            listSent = true;
            syncToClient();
        }
    }

    public static DddPrinterMenu fromNetwork(int containerId, Inventory inventory, FriendlyByteBuf buffer) {
        BlockPos pos = buffer.m_130135_();
        // Looks up the block entity at the position that the opening packet carried.
        BlockEntity be = inventory.f_35978_.m_9236_().m_7702_(pos);
        if (be instanceof DddPrinterBlockEntity printer) {
            return new DddPrinterMenu(containerId, inventory, printer);
        }

        // If nothing matching is found there, a new block entity is built for that position and
        // its current state so the menu can still be made.
        return new DddPrinterMenu(containerId, inventory,
                new DddPrinterBlockEntity(pos, inventory.f_35978_.m_9236_().m_8055_(pos)));
    }

    public void syncToClient() {
        if (player == null) {
            return;
        }

        // Discovery runs on the block entity before the list is copied into a new list for the
        // packet.
        blockEntity.discoverLootTableItems();
        List<ItemStack> items = new ArrayList<>(blockEntity.getDiscoveredItems());
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new DddPrinterSyncPacket(items));
    }

    public void setDiscoveredItems(List<ItemStack> items) {
        this.discoveredItems = items;
    }

    public List<ItemStack> getDiscoveredItems() {
        return discoveredItems;
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    @Override
    public ItemStack m_7648_(Player player, int slotIndex) {
        Slot slot = this.f_38839_.get(slotIndex);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }

        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();

        // From a filament slot, the stack goes into the player inventory, filling from the hotbar
        // end first.
        if (slotIndex < FILAMENT_SLOTS_COUNT) {
            if (!this.m_38903_(stack, PLAYER_INV_START, HOTBAR_END, true)) {
                return ItemStack.f_41583_;
            }
        } else {
            // From the player side, anything that isn't filament with a loot table is refused, and
            // the empty result ends the shift-click.
            if (!(stack.m_41720_() instanceof PrinterFilamentItem) || PrinterFilamentItem.getLootTable(stack).isEmpty()) {
                return ItemStack.f_41583_;
            }
            if (!this.m_38903_(stack, FILAMENT_SLOTS_START, FILAMENT_SLOTS_START + FILAMENT_SLOTS_COUNT, false)) {
                return ItemStack.f_41583_;
            }
        }

        // An emptied source slot is cleared through the player-set path; a partial move only marks
        // the slot changed.
        if (stack.m_41619_()) {
            slot.m_269060_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }

        // Returns a copy of the stack from before the move, as the shift-click loop expects.
        return original;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Delegates the distance and validity check to the block entity.
        return blockEntity != null && blockEntity.m_6542_(player);
    }
}
