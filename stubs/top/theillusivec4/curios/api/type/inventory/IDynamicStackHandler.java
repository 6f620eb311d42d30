// Stand-in for Curios' IDynamicStackHandler: a fixed row of item stacks.
package top.theillusivec4.curios.api.type.inventory;

import net.minecraft.world.item.ItemStack;

public interface IDynamicStackHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    void setStackInSlot(int slot, ItemStack stack);

    /** Puts the stack into the slot, as a player placing it there; returns what did not go in. */
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);
}
