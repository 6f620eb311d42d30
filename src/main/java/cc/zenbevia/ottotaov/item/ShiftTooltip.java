/*
 * Appends numbered translated tooltip lines only while Screen.m_96638_ is true; otherwise it adds
 * a single hold-shift hint line.
 */
package cc.zenbevia.ottotaov.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ShiftTooltip {
    private ShiftTooltip() {
    }

    public static void append(List<Component> tooltip, String keyPrefix, int lineCount, Object... args) {
        if (!Screen.m_96638_()) {
            tooltip.add(Component.m_237115_("tooltip.ottotaov.hold_shift").m_130940_(ChatFormatting.DARK_GRAY));
            return;
        }

        // Keys are numbered from 1 and share the same args, so prefix p with lineCount 3 yields
        // p.1, p.2 and p.3; a lineCount of zero or less adds nothing.
        for (int index = 1; index <= lineCount; index++) {
            tooltip.add(Component.m_237110_(keyPrefix + "." + index, args).m_130940_(ChatFormatting.GRAY));
        }
    }
}
