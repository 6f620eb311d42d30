// Stand-in for Minecraft's net.minecraft.client.gui.components.EditBox: a text field with cursor, max length, filter and responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private boolean bordered = true;
    private boolean editable = true;
    private int textColor = 0xE0E0E0, textColorUneditable = 0x707070;
    private Predicate<String> filter = s -> true;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94151_(Consumer<String> responder) { this.responder = responder; }

    public void m_94153_(Predicate<String> filter) { this.filter = filter; }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            changed();
        }
    }

    public void m_94182_(boolean bordered) { this.bordered = bordered; }

    public void m_94194_(boolean visible) { this.f_93624_ = visible; }

    public void m_94202_(int color) { this.textColor = color; }

    public void m_94205_(int color) { this.textColorUneditable = color; }

    public void m_94186_(boolean editable) { this.editable = editable; }

    public String m_94155_() { return value; }

    /** Sets the text if the filter accepts it (cut to the max length); the cursor goes to the end. */
    public void m_94144_(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        changed();
    }

    /** Inserts text at the cursor, as typing does. */
    public void m_94164_(String text) {
        int room = maxLength - value.length();
        if (room <= 0) return;
        if (text.length() > room) text = text.substring(0, room);
        // Text goes in as given, with no selection to replace and no stripping of the characters
        // Minecraft filters out.
        String next = value.substring(0, cursor) + text + value.substring(cursor);
        if (!filter.test(next)) return;
        value = next;
        cursor += text.length();
        changed();
    }

    private void changed() { if (responder != null) responder.accept(value); }

    private boolean canEdit() { return f_93624_ && m_93696_() && editable; }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        // The section sign is accepted here, where Minecraft rejects it along with control
        // characters.
        if (!canEdit() || c < ' ' || c == 127) return false;
        m_94164_(Character.toString(c));
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!f_93624_ || !m_93696_()) return false;
        // Only these six keys act; Minecraft's selection, clipboard and word-wise keys are absent.
        switch (keyCode) {
            case 259 -> delete(cursor - 1);
            case 261 -> delete(cursor);
            case 263 -> cursor = Math.max(0, cursor - 1);
            case 262 -> cursor = Math.min(value.length(), cursor + 1);
            case 268 -> cursor = 0;
            case 269 -> cursor = value.length();
            default -> { return false; }
        }
        return true;
    }

    private void delete(int at) {
        if (!editable || at < 0 || at >= value.length()) return;
        String next = value.substring(0, at) + value.substring(at + 1);
        if (!filter.test(next)) return;
        value = next;
        cursor = at;
        changed();
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        // Counts from the first character, as the stub never scrolls the text; Minecraft adds its
        // scroll offset.
        cursor = font.m_92834_(value, (int) mouseX - f_93620_ - (bordered ? 4 : 0)).length();
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int tx = bordered ? f_93620_ + 4 : f_93620_;
        int ty = bordered ? f_93621_ + (f_93619_ - 8) / 2 : f_93621_;
        graphics.m_280056_(font, value, tx, ty, editable ? textColor : textColorUneditable, true);
    }
}
