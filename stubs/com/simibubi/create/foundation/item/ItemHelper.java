// Stand-in for Create's ItemHelper: takes exactly N matching, mutually stackable items out of an item handler.
package com.simibubi.create.foundation.item;

import java.util.function.Predicate;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

public class ItemHelper {
    /** Returns the extracted stack of exactAmount items, or EMPTY (and takes nothing) if fewer are available. */
    public static ItemStack extract(IItemHandler inv, Predicate<ItemStack> test, int exactAmount, boolean simulate) {
        ItemStack found = ItemStack.f_41583_;
        int count = 0;
        for (int slot = 0; slot < inv.getSlots() && count < exactAmount; slot++) {
            ItemStack inSlot = inv.getStackInSlot(slot);
            if (inSlot.m_41619_() || !test.test(inSlot)) continue;
            if (!found.m_41619_() && !ItemStack.m_150942_(found, inSlot)) continue;
            ItemStack got = inv.extractItem(slot, exactAmount - count, true);
            if (got.m_41619_()) continue;
            if (found.m_41619_()) found = got.m_41777_();
            count += got.m_41613_();
        }
        if (count < exactAmount || found.m_41619_()) return ItemStack.f_41583_;
        if (!simulate) {
            int left = exactAmount;
            for (int slot = 0; slot < inv.getSlots() && left > 0; slot++) {
                ItemStack inSlot = inv.getStackInSlot(slot);
                if (inSlot.m_41619_() || !test.test(inSlot) || !ItemStack.m_150942_(found, inSlot)) continue;
                left -= inv.extractItem(slot, left, false).m_41613_();
            }
        }
        ItemStack result = found.m_41777_();
        result.m_41764_(exactAmount);
        return result;
    }
}
