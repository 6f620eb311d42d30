/*
 * Defines the block item for the missile launcher block. It can carry a bound guidance position
 * stored in its NBT tag as a packed long. The tooltip adds the detail text and, when a binding
 * exists, a gray line with its x, y and z coordinates.
 */
package cc.zenbevia.ottotaov.item;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class MissileLauncherBlockItem extends BlockItem {
    /**
     * This key name and packed-long format are the same as the head displayer's binding tag.
     */
    private static final String BOUND_GUIDANCE_TAG = "BoundGuidance";

    public MissileLauncherBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    public static Optional<BlockPos> getBoundGuidance(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // A missing tag or key yields empty, so an unbound stack never reports the position
        // decoded from 0.
        if (tag == null || !tag.m_128441_(BOUND_GUIDANCE_TAG)) {
            return Optional.empty();
        }
        return Optional.of(BlockPos.m_122022_(tag.m_128454_(BOUND_GUIDANCE_TAG)));
    }

    public static void setBoundGuidance(ItemStack stack, BlockPos pos) {
        // Creates the tag if needed and overwrites any earlier binding.
        stack.m_41784_().m_128356_(BOUND_GUIDANCE_TAG, pos.m_121878_());
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        ShiftTooltip.append(tooltip, "tooltip.ottotaov.missile_launcher.detail", 3);
        // The bound line is added only when a position is stored. It is formatted from the
        // unpacked coordinates and coloured gray.
        getBoundGuidance(stack).ifPresent(pos -> tooltip.add(
                Component.m_237110_(
                        "tooltip.ottotaov.missile_launcher.bound",
                        pos.m_123341_(),
                        pos.m_123342_(),
                        pos.m_123343_()
                ).m_130940_(ChatFormatting.GRAY)
        ));
    }
}
