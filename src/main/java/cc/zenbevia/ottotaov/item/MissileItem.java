package cc.zenbevia.ottotaov.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Missile ammunition for the launchers. Only the item's identity matters to the launchers; the
 * optional key prefix and line count give the shift detail lines of the tooltip.
 */
public class MissileItem extends Item {
    @Nullable
    private final String detailKeyPrefix;
    private final int detailLines;

    /** No detail lines: only the name shows. */
    public MissileItem(Item.Properties properties) {
        this(properties, null, 0);
    }

    public MissileItem(Item.Properties properties, @Nullable String detailKeyPrefix, int detailLines) {
        super(properties);
        this.detailKeyPrefix = detailKeyPrefix;
        this.detailLines = detailLines;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        if (detailKeyPrefix != null && detailLines > 0) {
            ShiftTooltip.append(tooltip, detailKeyPrefix, detailLines);
        }
    }
}
