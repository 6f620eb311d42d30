// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory: 36 main slots (0-8 hotbar), 4 armour (36-39), offhand (40).
package net.minecraft.world.entity.player;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Inventory implements Container {
    /** items, armor, offhand */
    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));
    public final List<ItemStack> f_35975_ = new ArrayList<>(Collections.nCopies(4, ItemStack.f_41583_));
    public final List<ItemStack> f_35976_ = new ArrayList<>(Collections.nCopies(1, ItemStack.f_41583_));
    /** selected hotbar slot */
    public int f_35977_;
    /** player */
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    private List<ItemStack> part(int slot) {
        return slot < 36 ? f_35974_ : slot < 40 ? f_35975_ : f_35976_;
    }

    private int local(int slot) {
        return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40;
    }

    /** getSelected */
    public ItemStack m_36056_() {
        return f_35974_.get(f_35977_);
    }

    @Override
    public int m_6643_() { return 41; }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < 41 ? part(slot).get(local(slot)) : ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        // A slot of 41 or above throws here, whereas the game's setItem ignores a slot past the
        // last compartment.
        part(slot).set(local(slot), stack);
    }

    @Override
    public ItemStack m_7407_(int slot, int count) {
        ItemStack s = m_8020_(slot);
        return s.m_41619_() || count <= 0 ? ItemStack.f_41583_ : s.m_41620_(count);
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack s = m_8020_(slot);
        m_6836_(slot, ItemStack.f_41583_);
        return s;
    }

    @Override
    public boolean m_6542_(Player player) {
        // The game returns true for any player within 8 blocks of an owner that is not removed,
        // while this stub accepts only the owner.
        return player == f_35978_;
    }

    /** getFreeSlot: first empty main slot, -1 if none */
    public int m_36062_() {
        for (int i = 0; i < 36; i++) if (f_35974_.get(i).m_41619_()) return i;
        return -1;
    }

    private int slotWithRoom(ItemStack stack) {
        int[] order = new int[37];
        order[0] = f_35977_;
        order[1] = 40;
        for (int i = 0, k = 2; i < 36; i++) if (i != f_35977_) order[k++] = i;
        for (int slot : order) {
            ItemStack s = m_8020_(slot);
            if (!s.m_41619_() && ItemStack.m_150942_(s, stack) && s.m_41613_() < Math.min(s.m_41741_(), m_6893_())) return slot;
        }
        return -1;
    }

    /** add: merges into matching stacks, then free slots. True when anything was taken (creative players take all). */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int before = stack.m_41613_();
        while (!stack.m_41619_()) {
            int slot = slotWithRoom(stack);
            if (slot >= 0) {
                ItemStack s = m_8020_(slot);
                int n = Math.min(stack.m_41613_(), Math.min(s.m_41741_(), m_6893_()) - s.m_41613_());
                s.m_41769_(n);
                stack.m_41774_(n);
                continue;
            }
            slot = m_36062_();
            if (slot < 0) break;
            m_6836_(slot, stack.m_41620_(Math.min(stack.m_41613_(), stack.m_41741_())));
        }
        if (stack.m_41613_() == before && f_35978_ != null && f_35978_.m_150110_().f_35937_) {
            stack.m_41764_(0);
            return true;
        }
        return stack.m_41613_() < before;
    }

    /** tick: inventoryTick for every stack; "selected" compares the slot's index in its own part with the hotbar selection. */
    public void m_36068_() {
        for (List<ItemStack> part : List.of(f_35974_, f_35975_, f_35976_))
            for (int i = 0; i < part.size(); i++) {
                ItemStack s = part.get(i);
                if (!s.m_41619_()) s.m_41666_(f_35978_.m_9236_(), f_35978_, i, f_35977_ == i);
            }
    }

    @Override
    public void m_6211_() {
        Collections.fill(f_35974_, ItemStack.f_41583_);
        Collections.fill(f_35975_, ItemStack.f_41583_);
        Collections.fill(f_35976_, ItemStack.f_41583_);
    }
}
