// Stand-in for TAOV's CannonControllerBlockItem: places a cannon controller; its tooltip shows how many cannon links the stack carries.
package com.verr1.taov.blocks.cannon_control;

import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class CannonControllerBlockItem extends BlockItem {
    public CannonControllerBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        CompoundTag bet = stack.m_41737_("BlockEntityTag");
        if (bet != null && bet.m_128441_("Links")) tooltip.add(Component.m_237113_("Links: " + bet.m_128467_("Links").length));
    }
}
