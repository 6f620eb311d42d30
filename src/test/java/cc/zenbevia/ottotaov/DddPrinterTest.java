/*
 * Checks the filament recycler item and the 3D printer. The recycler turns nearby loot entities
 * into their items plus filament tagged with a loot table. The printer reads the first tagged
 * filament in its slots, lists the table's items, prints a chosen one for one filament, and drops
 * its filament when broken. Helpers build tagged filament, count items across the player's 36 main
 * slots, and map inventory slots to the printer menu's slot indices for shift-clicks.
 */
package cc.zenbevia.ottotaov;

import static org.junit.jupiter.api.Assertions.*;

import cc.zenbevia.ottotaov.client.screen.DddPrinterScreen;
import cc.zenbevia.ottotaov.init.ModItems;
import cc.zenbevia.ottotaov.server.block.DddPrinterBlockEntity;
import cc.zenbevia.ottotaov.server.menu.DddPrinterMenu;
import com.verr1.taov.entities.loot_eneity.LootEntity;
import host.OttoTaovHost;
import java.util.List;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class DddPrinterTest {
    /**
     * The test table lists seven items, in the order checked by the discovery test.
     */
    private static final String TABLE = "ottotaov:test/printer";

    private static ItemStack filament(String table, int count) {
        ItemStack stack = new ItemStack(ModItems.PRINTER_FILAMENT.get(), count);
        // The same LootTable key is read back from recycled filament and shown in the tooltip.
        stack.m_41784_().m_128359_("LootTable", table);
        return stack;
    }

    private static List<ItemStack> stacks(Item item) {
        List<ItemStack> out = new java.util.ArrayList<>();
        // Slots 0 to 35 are the hotbar and the main inventory; armour and offhand are not counted.
        for (int i = 0; i < 36; i++) {
            ItemStack s = Play.host().player.m_150109_().m_8020_(i);
            if (s.m_150930_(item)) out.add(s);
        }
        return out;
    }

    private static int count(Item item) {
        return stacks(item).stream().mapToInt(ItemStack::m_41613_).sum();
    }

    private static List<Item> listed(DddPrinterBlockEntity printer) {
        return printer.getDiscoveredItems().stream().map(ItemStack::m_41720_).toList();
    }

    private static String last(List<Component> messages) {
        return messages.get(messages.size() - 1).getString();
    }

    /** Shift-clicks the menu slot showing the given inventory slot (hotbar 0-8 sit last in the menu). */
    private static void quickMoveFromInventory(DddPrinterMenu menu, int inventorySlot) {
        // The four printer slots come first, at menu 0 to 3. Inventory 9 to 35 follows at 4 to 30,
        // then hotbar 0 to 8 at 31 to 39. For example, inventory 9 is menu 4 and hotbar 0 is menu
        // 31.
        menu.m_150399_(inventorySlot < 9 ? 31 + inventorySlot : inventorySlot - 5, 0, ClickType.QUICK_MOVE, Play.host().player);
    }

    @Test
    void recyclerTurnsLootIntoItemsAndTaggedFilament() {
        OttoTaovHost host = Play.host();
        BlockPos origin = Play.area();
        // A loot count of 300 with two item stacks, placed 30 blocks across and 20 up from the
        // area origin, still within the recycler's reach.
        LootEntity loot = new LootEntity(host.level, TABLE, 300,
                List.of(new ItemStack(ModItems.MISSILE.get(), 2), new ItemStack(ModItems.ARMORED_FRAME.get())));
        loot.m_6034_(origin.m_123341_() + 30, origin.m_123342_() + 20, origin.m_123343_());
        host.level.m_7967_(loot);
        Play.hold(ModItems.FILAMENT_RECYCLER.get());

        assertEquals(InteractionResult.CONSUME, host.player.useItem(InteractionHand.MAIN_HAND));
        assertEquals(2, count(ModItems.MISSILE.get()));
        assertEquals(1, count(ModItems.ARMORED_FRAME.get()));
        // ceil(300 * 0.3) = 90 filament, in stacks of at most 64, each naming the loot table
        List<ItemStack> filament = stacks(ModItems.PRINTER_FILAMENT.get());
        // 90 filament is split into a full stack of 64 and the remaining 26.
        assertEquals(List.of(64, 26), filament.stream().map(ItemStack::m_41613_).toList());
        for (ItemStack stack : filament) assertEquals(TABLE, stack.m_41783_().m_128461_("LootTable"));
        assertTrue(loot.m_213877_());
        // The last sound played comes from the loot's position, within one block on x.
        var sound = host.level.playedSounds.get(host.level.playedSounds.size() - 1);
        assertSame(SoundEvents.f_12019_, sound.sound());
        assertEquals(loot.m_20185_(), sound.x(), 1.0);
        assertEquals("Recycled 2 stacks into 90 filament", last(host.player.displayedMessages));

        // nothing left near: the no-loot message and FAIL
        assertEquals(InteractionResult.FAIL, host.player.useItem(InteractionHand.MAIN_HAND));
        assertEquals("No loot to recycle", last(host.player.displayedMessages));

        // a full inventory: the items are dropped at the player; no loot count or no table gives no filament
        for (int i = 1; i < 36; i++) host.player.m_150109_().m_6836_(i, new ItemStack(ModItems.MISSILE.get(), 64));
        // The first loot has a count of 0 and one item; the second has an empty table name, a
        // count of 5 and no items. Both still return CONSUME, yet neither gives filament.
        for (LootEntity e : List.of(new LootEntity(host.level, TABLE, 0, List.of(new ItemStack(ModItems.HEAD_DISPLAYER.get()))),
                new LootEntity(host.level, "", 5, List.of()))) {
            e.m_6034_(origin.m_123341_(), origin.m_123342_(), origin.m_123343_());
            host.level.m_7967_(e);
            assertEquals(InteractionResult.CONSUME, host.player.useItem(InteractionHand.MAIN_HAND));
        }
        assertEquals(0, count(ModItems.PRINTER_FILAMENT.get()));
        // Items that did not fit are looked for within 3 blocks of the player's box.
        List<Item> dropped = host.level.m_45976_(ItemEntity.class, host.player.m_20191_().m_82400_(3)).stream().map(e -> e.m_32055_().m_41720_()).toList();
        assertTrue(dropped.contains(ModItems.HEAD_DISPLAYER.get()));
        assertFalse(dropped.contains(ModItems.PRINTER_FILAMENT.get()));
    }

    @Test
    void filamentTooltipShowsItsLootTableOrThatItIsEmpty() {
        OttoTaovHost host = Play.host();
        assertEquals(List.of("Printer Filament", "Loot table: " + TABLE),
                filament(TABLE, 1).m_41651_(host.player, TooltipFlag.NORMAL).stream().map(Component::getString).toList());
        ItemStack untagged = new ItemStack(ModItems.PRINTER_FILAMENT.get());
        assertEquals("No loot table", last(untagged.m_41651_(host.player, TooltipFlag.NORMAL)));
        // A tag without a LootTable key still counts as untagged.
        untagged.m_41784_().m_128359_("Other", "x");
        assertEquals("No loot table", last(untagged.m_41651_(host.player, TooltipFlag.NORMAL)));
    }

    @Test
    void printerListsSearchesPrintsAndDropsItsFilament() {
        OttoTaovHost host = Play.host();
        BlockPos pos = Play.area();
        Play.place(ModItems.DDD_PRINTER.get(), pos);
        host.player.m_150109_().m_6836_(0, filament(TABLE, 2));

        Play.use(pos);
        DddPrinterScreen screen = (DddPrinterScreen) host.minecraft.f_91080_;
        DddPrinterMenu menu = (DddPrinterMenu) host.player.f_36096_;
        assertEquals(pos, menu.getBlockPos());
        // The client list stays empty until the refresh button is clicked, even after filament
        // goes in.
        assertTrue(Play.drawn(screen).contains("0 / 0 items"));
        quickMoveFromInventory(menu, 0);
        DddPrinterBlockEntity printer = (DddPrinterBlockEntity) host.level.m_7702_(pos);
        assertEquals(2, printer.m_8020_(0).m_41613_());

        // the client list changes only with ⟳
        Play.tick(1);
        assertTrue(Play.drawn(screen).contains("0 / 0 items"));
        // The screen is a 256 by 226 panel centred in the window, so every click is given relative
        // to its top-left corner. The refresh button is at 155 across and 30 down.
        int left = (screen.f_96543_ - 256) / 2, top = (screen.f_96544_ - 226) / 2;
        screen.m_6375_(left + 155, top + 30, 0);
        Play.tick(1);
        // All seven entries of the test table are now listed.
        assertTrue(Play.drawn(screen).contains("7 / 7 items"));

        // reopened, the list is there at once
        screen.m_7379_();
        Play.use(pos);
        screen = (DddPrinterScreen) host.minecraft.f_91080_;
        // Reopening shows the list without another refresh.
        assertTrue(Play.drawn(screen).contains("7 / 7 items"));

        // search, then click the one cell left: the entry's functions apply, one filament is used;
        // the search field keeps the inventory key's E
        screen.m_6375_(left + 20, top + 32, 0);
        // Each letter is sent as a key press and as a typed character. The E in FRAME would
        // otherwise close the screen as the inventory key, which is why the next line checks that
        // the screen is still open.
        for (char c : "FRAME".toCharArray()) {
            screen.m_7933_(c, 0, 0);
            screen.m_5534_(c, 0);
        }
        assertSame(screen, host.minecraft.f_91080_);
        // Only the armored frame matches the search, so 1 of the 7 entries is shown.
        assertTrue(Play.drawn(screen).contains("1 / 7 items"));
        // Clicking the first cell prints the entry. Its functions bring the frame count to 3, and
        // printer slot 0 drops from 2 to 1.
        screen.m_6375_(left + 10, top + 56, 0);
        assertEquals(3, count(ModItems.ARMORED_FRAME.get()));
        assertEquals(1, printer.m_8020_(0).m_41613_());

        // with the filament taken out, the stale client list prints nothing
        menu = (DddPrinterMenu) host.player.f_36096_;
        // Menu slot 0 is printer slot 0, so this moves its last filament back to the player.
        menu.m_150399_(0, 0, ClickType.QUICK_MOVE, host.player);
        assertTrue(printer.m_8020_(0).m_41619_());
        // The client still shows the old list, but with no filament the click prints nothing. The
        // frame count stays at 3 and the one filament stays with the player.
        screen.m_6375_(left + 10, top + 56, 0);
        assertEquals(3, count(ModItems.ARMORED_FRAME.get()));
        assertEquals(1, count(ModItems.PRINTER_FILAMENT.get()));

        // broken, the printer drops its filament
        printer.m_6836_(2, filament(TABLE, 5));
        host.level.m_46597_(pos, Blocks.f_50016_.m_49966_());
        assertEquals(List.of(5), host.level.m_45976_(ItemEntity.class, new AABB(pos).m_82400_(1))
                .stream().map(e -> e.m_32055_().m_41613_()).toList());
    }

    @Test
    void discoveryReadsTheFirstNamedTableThroughItsEntryTypes() {
        OttoTaovHost host = Play.host();
        BlockPos pos = Play.area();
        Play.place(ModItems.DDD_PRINTER.get(), pos);
        DddPrinterBlockEntity printer = (DddPrinterBlockEntity) host.level.m_7702_(pos);

        // unknown items and tags, a repeated nested table, an unknown entry type and a pool without entries give nothing
        printer.m_6836_(1, filament(TABLE, 1));
        assertEquals(List.of(ModItems.MISSILE.get(), ModItems.HEAVY_AA_MISSILE.get(), ModItems.ANTI_SHIP_MISSILE.get(),
                ModItems.HEAD_DISPLAYER.get(), ModItems.OPTICAL_GUIDANCE.get(), ModItems.PARADOX_PORTAL.get(),
                ModItems.ARMORED_FRAME.get()), listed(printer));
        // the first slot naming a table wins; an untagged filament does not count
        printer.m_6836_(0, new ItemStack(ModItems.PRINTER_FILAMENT.get()));
        printer.m_6836_(3, filament("ottotaov:test/printer_sub", 1));
        assertEquals(TABLE, printer.getCurrentLootTable());
        // Once slot 0 names the sub table, it wins over slot 1, and the list becomes that table's
        // single item.
        printer.m_6836_(0, filament("ottotaov:test/printer_sub", 1));
        assertEquals(List.of(ModItems.HEAD_DISPLAYER.get()), listed(printer));
        // a table that names itself is read once
        printer.m_6836_(0, filament("ottotaov:test/printer_loop", 1));
        assertEquals(List.of(ModItems.MISSILE.get()), listed(printer));
        // a missing or broken table file gives an empty list
        printer.m_6836_(0, filament("ottotaov:test/missing", 1));
        assertEquals(List.of(), listed(printer));
        printer.m_6836_(0, filament("ottotaov:test/broken", 1));
        assertEquals(List.of(), listed(printer));
        // taking the filament out rediscovers from the next slot; clearing leaves nothing to print
        printer.m_7407_(0, 1);
        assertEquals(7, listed(printer).size());
        printer.m_6211_();
        assertEquals("", printer.getCurrentLootTable());
        assertEquals(List.of(), listed(printer));

        // a saved printer loads before its level is set, and has its list once it is in the level
        printer.m_6836_(0, filament(TABLE, 1));
        // The loaded entity has no level until it is set in the level. Its list appears only after
        // a tick there.
        DddPrinterBlockEntity loaded = new DddPrinterBlockEntity(pos, host.level.m_8055_(pos));
        loaded.m_142466_(printer.m_187482_());
        host.level.m_151523_(loaded);
        Play.tick(1);
        assertEquals(7, listed(loaded).size());
    }

    @Test
    void filamentSlotsTakeOnlyFilamentThatNamesATable() {
        OttoTaovHost host = Play.host();
        BlockPos pos = Play.area();
        Play.place(ModItems.DDD_PRINTER.get(), pos);
        host.player.m_150109_().m_6836_(0, new ItemStack(ModItems.PRINTER_FILAMENT.get(), 3));
        host.player.m_150109_().m_6836_(1, new ItemStack(ModItems.MISSILE.get()));
        host.player.m_150109_().m_6836_(9, filament(TABLE, 4));
        Play.use(pos);
        DddPrinterMenu menu = (DddPrinterMenu) host.player.f_36096_;
        DddPrinterBlockEntity printer = (DddPrinterBlockEntity) host.level.m_7702_(pos);

        // The filament slot refuses untagged filament and other items; it takes only filament
        // whose tag names a table.
        assertFalse(menu.f_38839_.get(0).m_5857_(new ItemStack(ModItems.PRINTER_FILAMENT.get())));
        assertFalse(menu.f_38839_.get(0).m_5857_(new ItemStack(ModItems.MISSILE.get())));
        assertTrue(menu.f_38839_.get(0).m_5857_(filament(TABLE, 1)));
        // quick-move: untagged filament and other items stay where they are, named filament goes in
        quickMoveFromInventory(menu, 0);
        quickMoveFromInventory(menu, 1);
        assertEquals(3, host.player.m_150109_().m_8020_(0).m_41613_());
        assertTrue(host.player.m_150109_().m_8020_(1).m_150930_(ModItems.MISSILE.get()));
        // Inventory 9 maps to menu 4, and its four tagged filament fill printer slot 0.
        quickMoveFromInventory(menu, 9);
        assertEquals(4, printer.m_8020_(0).m_41613_());
        assertTrue(host.player.m_150109_().m_8020_(9).m_41619_());
        // and back out to the player's slots, the hotbar last
        menu.m_150399_(0, 0, ClickType.QUICK_MOVE, host.player);
        assertTrue(printer.m_7983_());
        assertEquals(4, host.player.m_150109_().m_8020_(8).m_41613_());

        // more than 8 blocks from the printer, the menu closes
        host.player.m_6034_(pos.m_123341_() + 9.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        Play.tick(1);
        assertNull(host.player.f_36096_);
    }
}
