/*
 * Menu for the handheld missile launcher, opened from an item held in one hand. One slot holds a
 * single missile stored in the launcher stack's NBT through a LauncherStackContainer. It is
 * followed by the 27 main-inventory slots and the 9 hotbar slots. The hand travels in the open
 * packet so the client can rebuild the menu from the same held stack. Guidance mode is read and
 * written straight on the launcher stack, and closing the menu writes the slot back to that stack.
 */
package cc.zenbevia.ottotaov.server.menu;

import cc.zenbevia.ottotaov.init.ModItems;
import cc.zenbevia.ottotaov.init.ModMenuTypes;
import cc.zenbevia.ottotaov.item.HandheldMissileLauncherItem;
import cc.zenbevia.ottotaov.world.entity.MissileGuidanceMode;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class LauncherMenu extends AbstractContainerMenu {
    private static final int LAUNCHER_SLOT = 0;

    private final InteractionHand hand;
    private final ItemStack launcher;
    private final LauncherStackContainer launcherContainer;

    public LauncherMenu(int containerId, Inventory playerInventory, InteractionHand hand, ItemStack launcher) {
        super(ModMenuTypes.LAUNCHER.get(), containerId);
        this.hand = hand;
        this.launcher = launcher;
        this.launcherContainer = new LauncherStackContainer(launcher);

        // The launcher slot accepts only missile ammo and holds one item at most.
        m_38897_(new Slot(launcherContainer, LAUNCHER_SLOT, 80, 35) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return ModItems.isMissileAmmo(stack);
            }

            @Override
            public int m_6641_() {
                return 1;
            }
        });

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Main inventory uses player slots 9..35 in three rows from y 84; menu slot
                // indices become 1..27.
                m_38897_(new Slot(playerInventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }

        for (int column = 0; column < 9; column++) {
            // Hotbar uses player slots 0..8 at y 142, as menu slots 28..36.
            m_38897_(new Slot(playerInventory, column, 8 + column * 18, 142));
        }
    }

    public static LauncherMenu fromNetwork(int containerId, Inventory inventory, FriendlyByteBuf buffer) {
        // The hand is read back from the packet and the client takes whatever stack it currently
        // holds in that hand.
        InteractionHand hand = buffer.m_130066_(InteractionHand.class);
        return new LauncherMenu(containerId, inventory, hand, inventory.f_35978_.m_21120_(hand));
    }

    @Override
    public ItemStack m_7648_(Player player, int slotIndex) {
        Slot slot = f_38839_.get(slotIndex);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }

        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();
        if (slotIndex == LAUNCHER_SLOT) {
            // Out of the launcher, the missile can go to any player slot (index 1 up to the slot
            // count, exclusive), filling from the hotbar end first.
            if (!m_38903_(stack, 1, f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else {
            // Non-ammo items are refused; ammo is moved only into slot 0, whose one-item limit
            // caps the move.
            if (!ModItems.isMissileAmmo(stack)) {
                return ItemStack.f_41583_;
            }

            if (!m_38903_(stack, LAUNCHER_SLOT, LAUNCHER_SLOT + 1, false)) {
                return ItemStack.f_41583_;
            }
        }

        // An emptied source slot is cleared through the player-set path; otherwise it is only
        // marked changed.
        if (stack.m_41619_()) {
            slot.m_269060_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }

        return original;
    }

    @Override
    public boolean m_6875_(Player player) {
        // The menu stays open only while the same hand holds a launcher item; switching items in
        // that hand closes it.
        return player.m_21120_(hand).m_150930_(ModItems.HANDLE_MISSILE_LAUNCHER.get());
    }

    public MissileGuidanceMode getGuidanceMode() {
        return HandheldMissileLauncherItem.getGuidanceMode(launcher);
    }

    public void setGuidanceMode(MissileGuidanceMode mode) {
        // The mode goes straight into the launcher stack's data, with no container in between.
        HandheldMissileLauncherItem.setGuidanceMode(launcher, mode);
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // Marking the container changed writes the current slot contents back into the launcher
        // stack as the menu closes.
        launcherContainer.m_6596_();
    }
}
