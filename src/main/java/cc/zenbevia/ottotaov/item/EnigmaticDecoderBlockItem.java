/*
 * A cannon controller block item that stores a bound guidance position inside the stack's
 * BlockEntityTag compound and shows it, together with a ShiftTooltip section, in the tooltip.
 */
package cc.zenbevia.ottotaov.item;

import com.verr1.taov.blocks.cannon_control.CannonControllerBlockItem;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class EnigmaticDecoderBlockItem extends CannonControllerBlockItem {

    private static final String BOUND_GUIDANCE_TAG = "BoundGuidance";

    public EnigmaticDecoderBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    /**
     * Returns empty when the stack has no BlockEntityTag compound or that compound lacks the
     * BoundGuidance key. Otherwise it rebuilds the position from the value setBoundGuidance wrote
     * under that key.
     */
    public static Optional<BlockPos> getBoundGuidance(ItemStack stack) {
        CompoundTag bet = stack.m_41737_("BlockEntityTag");
        if (bet != null && bet.m_128441_(BOUND_GUIDANCE_TAG)) {
            return Optional.of(BlockPos.m_122022_(bet.m_128454_(BOUND_GUIDANCE_TAG)));
        }
        return Optional.empty();
    }

    public static void setBoundGuidance(ItemStack stack, BlockPos pos) {
        // Writes to the same key each time, so a new binding replaces the old one and a stack
        // keeps at most one position.
        stack.m_41698_("BlockEntityTag").m_128356_(BOUND_GUIDANCE_TAG, pos.m_121878_());
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        ShiftTooltip.append(tooltip, "tooltip.ottotaov.enigmatic_decoder.detail", 3);
        // The bound line reuses the missile launcher's translation key, filled with three
        // coordinate values taken from the stored position, and appears only when a binding
        // exists.
        getBoundGuidance(stack).ifPresent(pos -> tooltip.add(
                Component.m_237110_("tooltip.ottotaov.missile_launcher.bound",
                                pos.m_123341_(), pos.m_123342_(), pos.m_123343_())
                        .m_130940_(ChatFormatting.GRAY)
        ));
    }
}
