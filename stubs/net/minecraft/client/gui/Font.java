// Stand-in for Minecraft's net.minecraft.client.gui.Font: text width from a simple per-character table.
package net.minecraft.client.gui;

public class Font {
    /** 6 px per character, narrower for a few thin ones, as the vanilla font roughly does. */
    public static int charWidth(char c) {
        return switch (c) {
            case 'i', '!', '.', ',', ':', ';', '|', '\'' -> 2;
            case 'l', '`' -> 3;
            case ' ', 't', 'I', '[', ']', '(', ')', '"', '*' -> 4;
            case 'f', 'k', '<', '>', '{', '}' -> 5;
            default -> 6;
        };
    }

    public int m_92895_(String text) {
        int w = 0;
        for (int i = 0; i < text.length(); i++) w += charWidth(text.charAt(i));
        return w;
    }

    /** Longest prefix whose width fits in maxWidth. */
    public String m_92834_(String text, int maxWidth) {
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            w += charWidth(text.charAt(i));
            if (w > maxWidth) return text.substring(0, i);
        }
        return text;
    }
}
