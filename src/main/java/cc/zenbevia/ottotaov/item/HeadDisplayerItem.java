/*
 * Defines a single-stack head-slot item that remembers a bound optical guidance block position and
 * a head-aim flag in its NBT tag. Using it swaps it with the head slot, and a dispenser can equip
 * it like armour. Its tooltip shows the bound coordinates and whether an optical guidance block
 * entity still stands there in the current level.
 */
package cc.zenbevia.ottotaov.item;

import cc.zenbevia.ottotaov.server.block.OpticalGuidanceBlockEntity;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DispenserBlock;

public final class HeadDisplayerItem extends Item implements Equipable {
    private static final String BOUND_GUIDANCE_TAG = "BoundGuidance";
    private static final String HEAD_AIM_MODE_TAG = "HeadAimMode";

    public HeadDisplayerItem(Properties properties) {
        // The stack size is forced to 1 whatever properties are passed in. The dispenser behaviour
        // registered is the armour one.
        super(properties.m_41487_(1));
        DispenserBlock.m_52672_(this, ArmorItem.f_40376_);
    }

    @Override
    public EquipmentSlot m_40402_() {
        return EquipmentSlot.HEAD;
    }

    public static Optional<BlockPos> getBoundGuidance(ItemStack stack) {
        // The key is checked before reading, so an absent binding gives empty rather than the
        // position decoded from 0.
        if (!stack.m_41782_() || !stack.m_41783_().m_128441_(BOUND_GUIDANCE_TAG)) {
            return Optional.empty();
        }
        return Optional.of(BlockPos.m_122022_(stack.m_41783_().m_128454_(BOUND_GUIDANCE_TAG)));
    }

    public static void setBoundGuidance(ItemStack stack, BlockPos pos) {
        // The position is stored packed into one long and unpacked by BlockPos.of when read back.
        stack.m_41784_().m_128356_(BOUND_GUIDANCE_TAG, pos.m_121878_());
    }

    public static boolean isHeadAimMode(ItemStack stack) {
        // Reads false when the stack has no tag or the key is absent.
        return stack.m_41782_() && stack.m_41783_().m_128471_(HEAD_AIM_MODE_TAG);
    }

    public static void setHeadAimMode(ItemStack stack, boolean enabled) {
        stack.m_41784_().m_128379_(HEAD_AIM_MODE_TAG, enabled);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Use swaps this stack with whatever the player wears in the head slot.
        return m_269277_(this, level, player, hand);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        Optional<BlockPos> boundGuidance = getBoundGuidance(stack);
        if (boundGuidance.isEmpty()) {
            // An unbound displayer gets the one-line unbound detail text and no coordinates.
            ShiftTooltip.append(tooltip, "tooltip.ottotaov.head_displayer.detail.unbound", 1);
            return;
        }
        BlockPos pos = boundGuidance.get();
        // The tooltip can be built with a null level, which reports the block as not found, as
        // does any block entity of another type.
        boolean found = level != null && level.m_7702_(pos) instanceof OpticalGuidanceBlockEntity;
        Component status = Component.m_237115_(found ? "tooltip.ottotaov.head_displayer.found" : "tooltip.ottotaov.head_displayer.not_found");
        ShiftTooltip.append(
                tooltip,
                "tooltip.ottotaov.head_displayer.detail",
                1,
                pos.m_123341_(),
                pos.m_123342_(),
                pos.m_123343_(),
                status
        );
    }
}
