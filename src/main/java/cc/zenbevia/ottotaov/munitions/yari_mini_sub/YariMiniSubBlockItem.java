/*
 * Block item for the mini sub that stores a bound guidance position as a packed long under
 * BoundGuidance inside the stack's BlockEntityTag, and reads it back as an Optional. The block's
 * getProjectile reads that same stored value. The tooltip adds shift-gated detail lines, the bound
 * coordinates if present, and speed and range figures taken from the torpedo property table.
 */
package cc.zenbevia.ottotaov.munitions.yari_mini_sub;

import cc.zenbevia.ottotaov.init.ModEntities;
import cc.zenbevia.ottotaov.item.ShiftTooltip;

import com.cainiao1053.cbcmoreshells.index.CBCMSMunitionPropertiesHandlers;
import com.cainiao1053.cbcmoreshells.munitions.big_cannon.FuzedTorpedoProjectileBlockItem;
import com.cainiao1053.cbcmoreshells.munitions.big_cannon.config.TorpedoProperties;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class YariMiniSubBlockItem extends FuzedTorpedoProjectileBlockItem {

    private static final String BOUND_GUIDANCE_TAG = "BoundGuidance";

    public YariMiniSubBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    public static Optional<BlockPos> getBoundGuidance(ItemStack stack) {
        // Returns empty when the stack has no BlockEntityTag or that tag lacks the binding key.
        CompoundTag bet = stack.m_41737_("BlockEntityTag");
        if (bet != null && bet.m_128441_(BOUND_GUIDANCE_TAG)) {
            return Optional.of(BlockPos.m_122022_(bet.m_128454_(BOUND_GUIDANCE_TAG)));
        }
        return Optional.empty();
    }

    public static void setBoundGuidance(ItemStack stack, BlockPos pos) {
        // Creates BlockEntityTag if it is absent and overwrites any earlier binding.
        stack.m_41698_("BlockEntityTag")
                .m_128356_(BOUND_GUIDANCE_TAG, pos.m_121878_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);

        ShiftTooltip.append(tooltip, "tooltip.ottotaov.yari_mini_sub.detail", 3);

        // 显示制导塔绑定信息
        getBoundGuidance(stack).ifPresent(pos -> {
            tooltip.add(Component.m_237110_(
                    "tooltip.ottotaov.missile_launcher.bound",
                    pos.m_123341_(), pos.m_123342_(), pos.m_123343_()
            ).m_130940_(ChatFormatting.GRAY));
        });

        // 鱼雷参数
        TorpedoProperties properties = CBCMSMunitionPropertiesHandlers.TORPEDO_PROJECTILE
                .getPropertiesOf(ModEntities.YARI_MINI_SUB.get());
        // Speed is shown as torpedoSpeed * 38.8 knots, and range as lifetime * torpedoSpeed
        // metres. For example, a speed of 0.5 shows 19.4 kn, and with a lifetime of 200 ticks it
        // shows 100 m.
        tooltip.add(Component.m_237113_("§7速度: " + String.format("%.1f", properties.torpedoProperties().torpedoSpeed() * 38.8) + " kn")
                .m_130940_(ChatFormatting.DARK_AQUA));
        tooltip.add(Component.m_237113_("§7射程: " + String.format("%.0f", properties.lifetime() * properties.torpedoProperties().torpedoSpeed()) + " m")
                .m_130940_(ChatFormatting.DARK_AQUA));
    }
}
