// Stand-in for Minecraft's net.minecraft.world.inventory.InventoryMenu: the player's own inventory screen slots
// (5-8 armour, 9-35 main, 36-44 hotbar, 45 offhand; 0-4 crafting are left out). Shift-click puts wearables on.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.SimpleContainer;

/**
 * Lays out the player's inventory slots over one Inventory. In this stub, slots 0-4 refuse every
 * item instead of forming Minecraft's crafting grid and result slot. Armour slots still release
 * items with Curse of Binding, and shift-click never sends shields to the offhand.
 */
public class InventoryMenu extends AbstractContainerMenu {
    private static final EquipmentSlot[] ARMOR = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    public InventoryMenu(Inventory inventory) {
        super(null, 0);
        SimpleContainer crafting = new SimpleContainer(5);
        for (int i = 0; i < 5; i++) m_38897_(new Slot(crafting, i, 0, 0) {
            @Override
            public boolean m_5857_(ItemStack stack) { return false; }
        });
        for (int i = 0; i < 4; i++) {
            EquipmentSlot slot = ARMOR[i];
            m_38897_(new Slot(inventory, 39 - i, 8, 8 + i * 18) {
                @Override
                public int m_6641_() { return 1; }

                @Override
                public boolean m_5857_(ItemStack stack) {
                    Equipable e = Equipable.m_269088_(stack);
                    return e != null && e.m_40402_() == slot;
                }
            });
        }
        for (int i = 9; i < 36; i++) m_38897_(new Slot(inventory, i, 8 + (i % 9) * 18, 84 + (i / 9 - 1) * 18));
        for (int i = 0; i < 9; i++) m_38897_(new Slot(inventory, i, 8 + i * 18, 142));
        m_38897_(new Slot(inventory, 40, 77, 62));
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();
        Equipable e = Equipable.m_269088_(stack);
        int armorIndex = e == null || e.m_40402_().m_20743_() != EquipmentSlot.Type.ARMOR ? -1 : 8 - e.m_40402_().m_20749_();
        boolean moved;
        if (index >= 5 && index <= 8 || index == 45) moved = m_38903_(stack, 9, 45, false);
        else if (armorIndex >= 0 && !f_38839_.get(armorIndex).m_6657_()) moved = m_38903_(stack, armorIndex, armorIndex + 1, false);
        else if (index >= 9 && index < 36) moved = m_38903_(stack, 36, 45, false);
        else if (index >= 36 && index < 45) moved = m_38903_(stack, 9, 36, false);
        else moved = m_38903_(stack, 9, 45, false);
        if (!moved) return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return stack.m_41613_() == original.m_41613_() ? ItemStack.f_41583_ : original;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }
}
