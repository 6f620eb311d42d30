// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu: slots, data slots, clicks and
// quick-move; broadcastChanges copies slot contents and data values to the linked client menu.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractContainerMenu {
    /** slots */
    public final List<Slot> f_38839_ = new ArrayList<>();
    /** containerId */
    public final int f_38840_;
    private final MenuType<?> menuType;
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;
    /** Stub machinery: the client-side copy this (server) menu syncs to in broadcastChanges. */
    public AbstractContainerMenu clientMenu;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    /** getType */
    public MenuType<?> m_6772_() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    /** addSlot */
    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    /** addDataSlots */
    protected void m_38884_(ContainerData data) {
        dataSlots.add(data);
    }

    /** Stub machinery: total number of synced ints. */
    public int dataCount() {
        int n = 0;
        for (ContainerData d : dataSlots) n += d.m_6499_();
        return n;
    }

    /** Stub machinery: a synced int by its flat index. */
    public int getData(int id) {
        for (ContainerData d : dataSlots) {
            if (id < d.m_6499_()) return d.m_6413_(id);
            id -= d.m_6499_();
        }
        return 0;
    }

    /** setData */
    public void m_7511_(int id, int value) {
        for (ContainerData d : dataSlots) {
            if (id < d.m_6499_()) {
                d.m_8050_(id, value);
                return;
            }
            id -= d.m_6499_();
        }
    }

    /** broadcastChanges: sends changed slots and data (as shorts, like the data packet) to clientMenu. */
    public void m_38946_() {
        AbstractContainerMenu client = clientMenu;
        if (client == null) return;
        for (int i = 0; i < f_38839_.size() && i < client.f_38839_.size(); i++) {
            ItemStack server = f_38839_.get(i).m_7993_();
            if (!ItemStack.m_41728_(server, client.f_38839_.get(i).m_7993_()))
                client.f_38839_.get(i).m_5852_(server.m_41777_());
        }
        int n = Math.min(dataCount(), client.dataCount());
        for (int i = 0; i < n; i++) {
            short v = (short) getData(i);
            if (client.getData(i) != v) client.m_7511_(i, v);
        }
        client.carried = carried.m_41777_();
    }

    /** quickMoveStack */
    public abstract ItemStack m_7648_(Player player, int index);

    /** stillValid */
    public abstract boolean m_6875_(Player player);

    /** removed: the carried stack goes back to the player */
    public void m_6877_(Player player) {
        // Runs for any player here. Minecraft returns the carried stack only for server players,
        // and drops it instead when the player is dead or disconnected.
        if (!carried.m_41619_()) {
            if (!player.m_150109_().m_36054_(carried) || !carried.m_41619_()) player.m_36176_(carried, false);
            carried = ItemStack.f_41583_;
        }
    }

    /** clicked: PICKUP and QUICK_MOVE are handled; slotId -999 drops the carried stack. Like the server's click
     *  handler, nothing happens while stillValid is false. */
    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        if (!m_6875_(player)) return;
        if (type == ClickType.QUICK_MOVE) {
            if (slotId < 0) return;
            Slot slot = f_38839_.get(slotId);
            if (!slot.m_8010_(player)) return;
            ItemStack moved = m_7648_(player, slotId);
            while (!moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved)) moved = m_7648_(player, slotId);
        } else if (type == ClickType.PICKUP) {
            if (slotId == -999) {
                if (!carried.m_41619_()) {
                    player.m_36176_(button == 0 ? carried : carried.m_41620_(1), true);
                    if (button == 0) carried = ItemStack.f_41583_;
                }
                return;
            }
            if (slotId < 0) return;
            Slot slot = f_38839_.get(slotId);
            ItemStack here = slot.m_7993_();
            if (carried.m_41619_()) {
                if (!here.m_41619_() && slot.m_8010_(player)) {
                    int n = button == 0 ? here.m_41613_() : (here.m_41613_() + 1) / 2;
                    carried = slot.m_6201_(n);
                    slot.m_142406_(player, carried);
                }
            } else if (slot.m_5857_(carried)) {
                if (here.m_41619_() || ItemStack.m_150942_(here, carried)) {
                    carried = slot.m_150659_(carried, button == 0 ? carried.m_41613_() : 1);
                } else if (carried.m_41613_() <= slot.m_5866_(carried) && slot.m_8010_(player)) {
                    ItemStack old = here;
                    slot.m_5852_(carried);
                    carried = old;
                }
            }
        }
    }

    /** moveItemStackTo: merges into matching stacks in [start, end), then the first empty slot that accepts it. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean changed = false;
        if (stack.m_41753_()) {
            for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
                ItemStack here = slot.m_7993_();
                if (!here.m_41619_() && ItemStack.m_150942_(stack, here)) {
                    int room = slot.m_5866_(here) - here.m_41613_();
                    int n = Math.min(room, stack.m_41613_());
                    if (n > 0) {
                        here.m_41769_(n);
                        stack.m_41774_(n);
                        slot.m_6654_();
                        changed = true;
                    }
                }
            }
        }
        if (!stack.m_41619_()) {
            for (int k = 0; k < end - start; k++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
                if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                    slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), slot.m_5866_(stack))));
                    slot.m_6654_();
                    changed = true;
                    break;
                }
            }
        }
        return changed;
    }
}
