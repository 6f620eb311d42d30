/*
 * Defines an item whose tooltip shows the string stored under the LootTable key. When that string
 * is empty, the tooltip shows a darker placeholder line instead; getLootTable supplies the value
 * for both cases.
 */
package cc.zenbevia.ottotaov.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class PrinterFilamentItem extends Item {
    public static final String TAG_LOOT_TABLE = "LootTable";

    public PrinterFilamentItem(Properties properties) {
        super(properties);
    }

    /**
     * Returns the stored value only when m_41783_ gives a non-null result and m_128441_ accepts
     * TAG_LOOT_TABLE; otherwise it returns an empty string, so callers never get null and test
     * isEmpty instead.
     */
    public static String getLootTable(ItemStack stack) {
        return stack.m_41783_() != null && stack.m_41783_().m_128441_(TAG_LOOT_TABLE)
                ? stack.m_41783_().m_128461_(TAG_LOOT_TABLE)
                : "";
    }

    /**
     * Calls the superclass first so its lines come before this one; exactly one extra line is
     * added on each call.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        String lootTable = getLootTable(stack);
        // A missing key and a stored empty string both select the placeholder line.
        if (!lootTable.isEmpty()) {
            tooltip.add(Component.m_237110_("tooltip.ottotaov.printer_filament.loot_table", lootTable).m_130940_(ChatFormatting.GRAY));
        } else {
            tooltip.add(Component.m_237115_("tooltip.ottotaov.printer_filament.empty").m_130940_(ChatFormatting.DARK_GRAY));
        }
    }
}
