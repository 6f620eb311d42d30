// Stand-in for Minecraft's net.minecraft.client.gui.components.ObjectSelectionList: a scrollable list of rows with one selection.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> implements Renderable, GuiEventListener {
    public static final int ROW_WIDTH = 220;
    protected final Minecraft minecraft;
    protected final int width, height, y0, y1, itemHeight;
    protected int x0 = 0;
    private final List<E> entries = new ArrayList<>();
    private E selected;
    private double scroll;
    private boolean focused;

    public ObjectSelectionList(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
        this.y0 = y0;
        this.y1 = y1;
        this.itemHeight = itemHeight;
    }

    public List<E> m_6702_() { return entries; }

    public E m_93511_() { return selected; }

    public void m_6987_(E entry) { this.selected = entry; }

    protected void m_93516_() {
        entries.clear();
        selected = null;
    }

    protected int m_7085_(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    public int rowLeft() { return x0 + width / 2 - ROW_WIDTH / 2; }

    /** Top edge of row i (4 px padding below y0, minus the scroll). */
    public int rowTop(int index) { return y0 + 4 - (int) scroll + index * itemHeight; }

    /** The row under a point, or null. */
    public E entryAt(double mouseX, double mouseY) {
        if (mouseX < rowLeft() || mouseX >= rowLeft() + ROW_WIDTH || mouseY < y0 || mouseY >= y1) return null;
        int index = (int) Math.floor((mouseY - y0 - 4 + scroll) / itemHeight);
        return index >= 0 && index < entries.size() ? entries.get(index) : null;
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return mouseY >= y0 && mouseY < y1 && mouseX >= x0 && mouseX < x0 + width;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        E entry = entryAt(mouseX, mouseY);
        // A row that takes the click is not selected or focused here, where Minecraft's list
        // focuses and selects it; a row must call m_6987_ itself.
        return entry != null && entry.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        double max = Math.max(0, entries.size() * itemHeight + 4 - (y1 - y0));
        scroll = Math.max(0, Math.min(max, scroll - delta * itemHeight / 2.0));
        return true;
    }

    @Override
    public void m_93692_(boolean focused) { this.focused = focused; }

    @Override
    public boolean m_93696_() { return focused; }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Only rows are drawn: no background, scrollbar, clipping or outline around the selected
        // row as in Minecraft.
        for (int i = 0; i < entries.size(); i++) {
            int top = rowTop(i);
            if (top + itemHeight < y0 || top > y1) continue;
            E e = entries.get(i);
            e.m_6311_(graphics, i, top, rowLeft(), ROW_WIDTH, itemHeight - 4, mouseX, mouseY, entryAt(mouseX, mouseY) == e, partialTick);
        }
    }

    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        public abstract void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height,
                int mouseX, int mouseY, boolean hovered, float partialTick);

        public abstract Component m_142172_();
    }
}
