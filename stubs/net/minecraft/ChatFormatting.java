// Stand-in for Minecraft's net.minecraft.ChatFormatting: the chat colours the mod uses, as their formatting codes.
package net.minecraft;

public enum ChatFormatting {
    DARK_AQUA('3'), GRAY('7'), DARK_GRAY('8'), GREEN('a'), RED('c');

    private final char code;

    ChatFormatting(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
