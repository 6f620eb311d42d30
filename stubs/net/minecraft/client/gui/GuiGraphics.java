// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics: draws nothing, records every string (and item) drawn.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector3f;

public class GuiGraphics {
    /** A string as drawn: text, screen position (pose applied) and colour. */
    public record DrawnString(String text, int x, int y, int color) {}

    public final List<DrawnString> strings = new ArrayList<>();
    public final List<ItemStack> items = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack m_280168_() { return pose; }

    /** All drawn texts, in order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (DrawnString s : strings) out.add(s.text());
        return out;
    }

    private int record(Font font, String text, int x, int y, int color) {
        Vector3f p = pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0));
        strings.add(new DrawnString(text, Math.round(p.x), Math.round(p.y), color));
        return x + font.m_92895_(text);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {}

    public void m_280637_(int x, int y, int width, int height, int color) {}

    public void m_280656_(int x1, int x2, int y, int color) {}

    public void m_280315_(int x, int y1, int y2, int color) {}

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { return record(font, text, x, y, color); }

    public int m_280488_(Font font, String text, int x, int y, int color) { return record(font, text, x, y, color); }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) { return record(font, text.getString(), x, y, color); }

    public int m_280430_(Font font, Component text, int x, int y, int color) { return record(font, text.getString(), x, y, color); }

    public void m_280653_(Font font, Component text, int x, int y, int color) {
        String s = text.getString();
        record(font, s, x - font.m_92895_(s) / 2, y, color);
    }

    public void m_280480_(ItemStack stack, int x, int y) { items.add(stack); }

    /**
     * Draws nothing; vanilla renders the stack count and durability bar here, so no count text
     * ends up in strings.
     */
    public void m_280370_(Font font, ItemStack stack, int x, int y) {}

    /** Item tooltip: recorded as the item's name. */
    public void m_280153_(Font font, ItemStack stack, int x, int y) { record(font, stack.m_41786_().getString(), x, y, 0xFFFFFF); }
}
