/*
 * Item for the passive sonar block whose tooltip keeps the inherited lines, then appends two
 * detail lines through ShiftTooltip under the passive_sonar detail key.
 */
package cc.zenbevia.ottotaov.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * Item form of the passive sonar block; adds the shift detail lines to the tooltip.
 */
public class PassiveSonarBlockItem extends BlockItem {
    public PassiveSonarBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        // The key and the count are fixed here, so unlike MissileItem, which skips ShiftTooltip
        // when it has no prefix or a zero count, this call always runs.
        ShiftTooltip.append(tooltip, "tooltip.ottotaov.passive_sonar.detail", 2);
    }
}
