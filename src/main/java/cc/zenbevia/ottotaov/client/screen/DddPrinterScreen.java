/*
 * Shows the menu's discovered items in a searchable grid of 9 columns by 5 visible rows, with a
 * scroll bar and a hover tooltip. Typing in the search box rebuilds the filtered list and resets
 * the scroll to the top. The filter is also reapplied every tick, so list changes arriving from
 * the server appear without extra work. The filtered list and the row-based scroll offset are
 * shared by the click, scroll, tooltip and draw code, and each clamps against the current filtered
 * size. A click sends a select packet carrying the item's index in the unfiltered list, and the
 * refresh button only asks the server for fresh data.
 */
package cc.zenbevia.ottotaov.client.screen;

import cc.zenbevia.ottotaov.network.DddPrinterRefreshPacket;
import cc.zenbevia.ottotaov.network.DddPrinterSelectPacket;
import cc.zenbevia.ottotaov.network.ModNetwork;
import cc.zenbevia.ottotaov.server.menu.DddPrinterMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;

public class DddPrinterScreen extends AbstractContainerScreen<DddPrinterMenu> {
    private static final int GUI_WIDTH = 256;
    private static final int GUI_HEIGHT = 226;

    private static final int GRID_LEFT = 8;
    private static final int GRID_TOP = 54;
    private static final int GRID_COLS = 9;
    private static final int CELL_SIZE = 18;
    /**
     * 9 columns of 18 pixels give 162 pixels of grid width; 5 rows give 90 pixels of grid height.
     */
    private static final int GRID_WIDTH = GRID_COLS * CELL_SIZE;
    private static final int VISIBLE_ROWS = 5;
    private static final int GRID_HEIGHT = VISIBLE_ROWS * CELL_SIZE;

    private static final int SEARCH_LEFT = 8;
    private static final int SEARCH_TOP = 28;
    private static final int SEARCH_WIDTH = 140;

    private static final int SCROLL_X = 174;
    private static final int SCROLL_Y = GRID_TOP;
    private static final int SCROLL_WIDTH = 10;
    private static final int SCROLL_HEIGHT = GRID_HEIGHT;

    private static final int REFRESH_X = 152;
    private static final int REFRESH_Y = 27;
    private static final int REFRESH_SIZE = 16;

    private EditBox searchBox;
    private Button refreshButton;
    /**
     * Counted in rows, not items; the first visible item is scrollOffset * GRID_COLS.
     */
    private int scrollOffset = 0;
    private String filterText = "";
    /**
     * Starts empty, and is first filled by applyFilter at the end of init.
     */
    private List<ItemStack> filteredItems = List.of();

    public DddPrinterScreen(DddPrinterMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = GUI_WIDTH;
        this.f_97727_ = GUI_HEIGHT;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Search field
        this.searchBox = new EditBox(this.f_96547_, this.f_97735_ + SEARCH_LEFT, this.f_97736_ + SEARCH_TOP, SEARCH_WIDTH, 14, Component.m_237115_("gui.ottotaov.ddd_printer.search"));
        // The search text is capped at 50 characters.
        this.searchBox.m_94199_(50);
        this.searchBox.m_94182_(true);
        this.searchBox.m_94194_(true);
        this.searchBox.m_94202_(0xFFFFFF);
        this.searchBox.m_94151_(this::onSearchChanged);
        this.m_142416_(this.searchBox);

        // Refresh button
        this.refreshButton = this.m_142416_(Button.m_253074_(Component.m_237113_("\u27F3"), b -> this.refresh())
                .m_252987_(this.f_97735_ + REFRESH_X, this.f_97736_ + REFRESH_Y, REFRESH_SIZE, REFRESH_SIZE)
                .m_253136_());

        // The filter runs once here so the grid already has items on the first frame.
        this.applyFilter();
    }

    private void onSearchChanged(String text) {
        // The query is lowercased with the root locale, so matching ignores case the same way on
        // every system locale.
        this.filterText = text.toLowerCase(Locale.ROOT);
        this.scrollOffset = 0;
        this.applyFilter();
    }

    private void refresh() {
        // Only sends a request; new items reach the menu from the server and are picked up by the
        // per-tick applyFilter.
        ModNetwork.CHANNEL.send(PacketDistributor.SERVER.noArg(),
                new DddPrinterRefreshPacket(this.f_97732_.getBlockPos()));
    }

    private void applyFilter() {
        List<ItemStack> all = this.f_97732_.getDiscoveredItems();
        if (this.filterText.isEmpty()) {
            this.filteredItems = new ArrayList<>(all);
        } else {
            this.filteredItems = new ArrayList<>();
            for (ItemStack stack : all) {
                String name = stack.m_41786_().getString().toLowerCase(Locale.ROOT);
                // A stack matches if the query is a substring of its display name or of its
                // registry id, so a query such as "ingot" also hits items whose id contains it.
                String id = stack.m_41720_().m_204114_().m_205785_().m_135782_().toString().toLowerCase(Locale.ROOT);
                if (name.contains(this.filterText) || id.contains(this.filterText)) {
                    this.filteredItems.add(stack);
                }
            }
        }
        // Clamp scroll
        int maxRow = Math.max(0, (this.filteredItems.size() + GRID_COLS - 1) / GRID_COLS - VISIBLE_ROWS);
        if (this.scrollOffset > maxRow) {
            this.scrollOffset = maxRow;
        }
    }

    @Override
    public void m_181908_() {
        super.m_181908_();
        // Rebuilding each tick keeps the grid in step with the menu's list and re-clamps the
        // scroll if the list shrank.
        this.applyFilter();
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // The scroll area also covers the scroll bar and a 4-pixel gap, so it is 162 + 10 + 4 =
        // 176 pixels wide.
        if (this.isMouseOverGridArea(mouseX, mouseY)) {
            int maxRow = Math.max(0, (this.filteredItems.size() + GRID_COLS - 1) / GRID_COLS - VISIBLE_ROWS);
            // Each wheel event moves exactly one row, whatever the size of delta; up stops at 0
            // and down stops at maxRow.
            if (delta > 0) {
                this.scrollOffset = Math.max(0, this.scrollOffset - 1);
            } else {
                this.scrollOffset = Math.min(maxRow, this.scrollOffset + 1);
            }
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    /**
     * While the search field has focus it keeps every key but Escape, so the letter bound to the
     * inventory key is typed into it instead of closing the screen.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // The search box gets the key first, so its editing keys work.
        if (this.searchBox.m_7933_(keyCode, scanCode, modifiers)) {
            return true;
        }
        // 256 is GLFW's Escape key.
        if (this.searchBox.m_93696_() && keyCode != 256) {
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    private boolean isMouseOverGridArea(double mouseX, double mouseY) {
        return mouseX >= this.f_97735_ + GRID_LEFT && mouseX < this.f_97735_ + GRID_LEFT + GRID_WIDTH + SCROLL_WIDTH + 4
                && mouseY >= this.f_97736_ + GRID_TOP && mouseY < this.f_97736_ + GRID_TOP + GRID_HEIGHT;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Click to cell: gridX 40 and gridY 20 give column 2 and row 1, and with scrollOffset 1
        // the index is (1 + 1) * 9 + 2 = 20.
        int gridX = (int) mouseX - (this.f_97735_ + GRID_LEFT);
        int gridY = (int) mouseY - (this.f_97736_ + GRID_TOP);
        if (gridX >= 0 && gridX < GRID_WIDTH && gridY >= 0 && gridY < GRID_HEIGHT) {
            int col = gridX / CELL_SIZE;
            int row = gridY / CELL_SIZE;
            int index = (this.scrollOffset + row) * GRID_COLS + col;
            // Clicks on empty cells past the end of the filtered list fall through to the base
            // handler.
            if (col < GRID_COLS && row < VISIBLE_ROWS && index < this.filteredItems.size()) {
                this.selectItem(index);
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    private void selectItem(int filteredIndex) {
        if (filteredIndex < 0 || filteredIndex >= this.filteredItems.size()) return;
        ItemStack selected = this.filteredItems.get(filteredIndex);
        List<ItemStack> all = this.f_97732_.getDiscoveredItems();
        // The server is sent the stack's position in the unfiltered list, not its grid position;
        // if the stack is no longer found there, nothing is sent.
        int originalIndex = all.indexOf(selected);
        if (originalIndex >= 0) {
            ModNetwork.CHANNEL.send(PacketDistributor.SERVER.noArg(),
                    new DddPrinterSelectPacket(this.f_97732_.getBlockPos(), originalIndex));
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        // Grid cells with items
        int startIndex = this.scrollOffset * GRID_COLS;
        for (int i = 0; i < GRID_COLS * VISIBLE_ROWS; i++) {
            int index = startIndex + i;
            if (index >= this.filteredItems.size()) break;

            int col = i % GRID_COLS;
            int row = i / GRID_COLS;
            int x = this.f_97735_ + GRID_LEFT + col * CELL_SIZE;
            int y = this.f_97736_ + GRID_TOP + row * CELL_SIZE;

            ItemStack stack = this.filteredItems.get(index);

            boolean hovered = mouseX >= x && mouseX < x + CELL_SIZE && mouseY >= y && mouseY < y + CELL_SIZE;
            // The hovered cell gets a lighter, bluer fill than the others.
            graphics.m_280509_(x, y, x + CELL_SIZE, y + CELL_SIZE, hovered ? 0xAA444466 : 0xAA333333);

            graphics.m_280480_(stack, x + 1, y + 1);
            // The stack's decorations are drawn over the item after it.
            graphics.m_280370_(this.f_96547_, stack, x + 1, y + 1);
        }

        // Scroll bar
        int totalRows = (this.filteredItems.size() + GRID_COLS - 1) / GRID_COLS;
        int maxRow = Math.max(0, totalRows - VISIBLE_ROWS);
        // The bar is drawn only when there is something to scroll.
        if (maxRow > 0) {
            float progress = (float) this.scrollOffset / maxRow;
            int thumbHeight = Math.max(16, GRID_HEIGHT * VISIBLE_ROWS / totalRows);
            int thumbY = this.f_97736_ + SCROLL_Y + (int) ((GRID_HEIGHT - thumbHeight) * progress);
            graphics.m_280509_(this.f_97735_ + SCROLL_X, this.f_97736_ + SCROLL_Y,
                    this.f_97735_ + SCROLL_X + SCROLL_WIDTH, this.f_97736_ + SCROLL_Y + SCROLL_HEIGHT, 0x55333333);
            graphics.m_280509_(this.f_97735_ + SCROLL_X, thumbY,
                    this.f_97735_ + SCROLL_X + SCROLL_WIDTH, thumbY + thumbHeight, 0xAA888888);
        }

        // Tooltip for hovered item
        if (this.isMouseOverGridArea(mouseX, mouseY)) {
            int hx = mouseX - (this.f_97735_ + GRID_LEFT);
            int hy = mouseY - (this.f_97736_ + GRID_TOP);
            int col = hx / CELL_SIZE;
            int row = hy / CELL_SIZE;
            int index = (this.scrollOffset + row) * GRID_COLS + col;
            // The hover area includes the scroll bar strip, where the column works out as 9 or 10;
            // the column check keeps those positions from mapping to an item.
            if (col < GRID_COLS && row < VISIBLE_ROWS && index < this.filteredItems.size()) {
                graphics.m_280153_(this.f_96547_, this.filteredItems.get(index), mouseX, mouseY);
            }
        }
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = this.f_97735_;
        int y = this.f_97736_;
        // The panel is filled by hand with a translucent dark fill and outline instead of a
        // texture.
        graphics.m_280509_(x, y, x + GUI_WIDTH, y + GUI_HEIGHT, 0xCC111111);
        graphics.m_280637_(x, y, GUI_WIDTH, GUI_HEIGHT, 0x88A8A8A8);

        // Title
        graphics.m_280430_(this.f_96547_, Component.m_237115_("gui.ottotaov.ddd_printer.filaments"),
                x + 8, y + 6, 0x888888);

        // Shows the shown count over the total, right-aligned to the grid's right edge just above
        // it.
        String info = this.filteredItems.size() + " / " + this.f_97732_.getDiscoveredItems().size() + " items";
        graphics.m_280430_(this.f_96547_, Component.m_237113_(info),
                x + GRID_LEFT + GRID_WIDTH - this.f_96547_.m_92895_(info), y + GRID_TOP - 12, 0xAAAAAA);

        // Grid background
        graphics.m_280637_(x + GRID_LEFT, y + GRID_TOP, GRID_WIDTH, GRID_HEIGHT, 0x66444444);

        // Slot frames
        for (int i = 0; i < 4; ++i) {
            graphics.m_280637_(x + 26 + i * 18, y + 17, 16, 16, 0x88666666);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
    }
}
