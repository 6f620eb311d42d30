// Stand-in for Forge's net.minecraftforge.items.wrapper.SidedInvWrapper: the face-visible slots of a WorldlyContainer
// as an item handler, honouring canPlaceItemThroughFace / canTakeItemThroughFace and the container's stack limit.
package net.minecraftforge.items.wrapper;

import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;

public class SidedInvWrapper implements IItemHandlerModifiable {
    protected final WorldlyContainer inv;
    protected final Direction side;

    public SidedInvWrapper(WorldlyContainer inv, Direction side) {
        this.inv = inv;
        this.side = side;
    }

    private int slot(int index) {
        int[] slots = inv.m_7071_(side);
        return index >= 0 && index < slots.length ? slots[index] : -1;
    }

    @Override
    public int getSlots() {
        return inv.m_7071_(side).length;
    }

    @Override
    public ItemStack getStackInSlot(int index) {
        int s = slot(index);
        return s < 0 ? ItemStack.f_41583_ : inv.m_8020_(s);
    }

    @Override
    public ItemStack insertItem(int index, ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) return ItemStack.f_41583_;
        int s = slot(index);
        if (s < 0 || !inv.m_7155_(s, stack, side) || !inv.m_7013_(s, stack)) return stack;
        ItemStack existing = inv.m_8020_(s);
        int limit = Math.min(inv.m_6893_(), stack.m_41741_());
        if (!existing.m_41619_()) {
            if (!ItemStack.m_150942_(existing, stack)) return stack;
            limit = Math.min(limit, existing.m_41741_());
            int room = limit - existing.m_41613_();
            if (room <= 0) return stack;
            int moved = Math.min(room, stack.m_41613_());
            if (!simulate) {
                inv.m_6836_(s, existing.m_255036_(existing.m_41613_() + moved));
                inv.m_6596_();
            }
            return stack.m_41613_() > moved ? stack.m_255036_(stack.m_41613_() - moved) : ItemStack.f_41583_;
        }
        int moved = Math.min(limit, stack.m_41613_());
        if (moved <= 0) return stack;
        if (!simulate) {
            inv.m_6836_(s, stack.m_255036_(moved));
            inv.m_6596_();
        }
        return stack.m_41613_() > moved ? stack.m_255036_(stack.m_41613_() - moved) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack extractItem(int index, int amount, boolean simulate) {
        if (amount <= 0) return ItemStack.f_41583_;
        int s = slot(index);
        if (s < 0) return ItemStack.f_41583_;
        ItemStack existing = inv.m_8020_(s);
        if (existing.m_41619_() || !inv.m_7157_(s, existing, side)) return ItemStack.f_41583_;
        int taken = Math.min(amount, existing.m_41613_());
        if (simulate) return existing.m_255036_(taken);
        ItemStack result = inv.m_7407_(s, taken);
        inv.m_6596_();
        return result;
    }

    @Override
    public int getSlotLimit(int index) {
        return inv.m_6893_();
    }

    @Override
    public boolean isItemValid(int index, ItemStack stack) {
        int s = slot(index);
        return s >= 0 && inv.m_7155_(s, stack, side) && inv.m_7013_(s, stack);
    }

    @Override
    public void setStackInSlot(int index, ItemStack stack) {
        int s = slot(index);
        if (s >= 0) {
            inv.m_6836_(s, stack);
            inv.m_6596_();
        }
    }
}
