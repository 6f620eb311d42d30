/*
 * Backs the missile launcher screen with one missile slot at menu index 0, then the player's 27
 * main-grid slots and 9 hotbar slots, plus eight synced integers. The public constructor uses the
 * launcher itself as the missile container and its menu data as the value source. fromNetwork
 * rebuilds the menu from a block position read from the buffer and gives it a fresh
 * SimpleContainerData, which the synced values then fill. Getters read fixed data indices, while
 * setGuidanceMode and tryLaunch act only when a launcher was found, so a menu without one only
 * displays.
 */
package cc.zenbevia.ottotaov.server.menu;

import cc.zenbevia.ottotaov.init.ModItems;
import cc.zenbevia.ottotaov.init.ModMenuTypes;
import cc.zenbevia.ottotaov.server.block.MissileLauncherBlockEntity;
import cc.zenbevia.ottotaov.world.entity.MissileGuidanceMode;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public class MissileLauncherMenu extends AbstractContainerMenu {
    /**
     * The getters below read these eight values as: 0 guidance mode ordinal, 1 bound-guidance
     * flag, 2 to 4 bound guidance coordinates, 5 missile flag, 6 lock flag, 7 cooldown ticks.
     */
    public static final int DATA_COUNT = 8;

    private static final int MISSILE_SLOT = 0;
    private final BlockPos pos;
    private final MissileLauncherBlockEntity blockEntity;
    private final ContainerData data;

    public MissileLauncherMenu(int containerId, Inventory playerInventory, MissileLauncherBlockEntity blockEntity) {
        // The block entity is passed twice, once as the launcher to act on and once as the
        // container that holds the missile slot.
        this(containerId, playerInventory, blockEntity.m_58899_(), blockEntity, blockEntity.getMenuData(), blockEntity);
    }

    private MissileLauncherMenu(int containerId, Inventory playerInventory, BlockPos pos, MissileLauncherBlockEntity blockEntity,
                                ContainerData data, Container missileContainer) {
        super(ModMenuTypes.MISSILE_LAUNCHER.get(), containerId);
        this.pos = pos;
        this.blockEntity = blockEntity;
        this.data = data;

        // The missile slot must be added first so it takes menu index 0, which m_7648_ relies on
        // through MISSILE_SLOT; it accepts only stacks ModItems.isMissileAmmo approves and holds a
        // single item.
        this.m_38897_(new Slot(missileContainer, MISSILE_SLOT, 80, 35) {
            public boolean m_5857_(ItemStack stack) {
                return ModItems.isMissileAmmo(stack);
            }

            public int m_6641_() {
                return 1;
            }
        });

        for (int row = 0; row < 3; ++row) {
            for (int column = 0; column < 9; ++column) {
                // Inventory indices 9 to 35 form the main grid and take menu indices 1 to 27; for
                // row 1, column 2 the inventory index is 2 + 9 + 9 = 20, drawn at x 44, y 102.
                this.m_38897_(new Slot(playerInventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }

        for (int column = 0; column < 9; ++column) {
            // Hotbar inventory indices 0 to 8 take menu indices 28 to 36, all on one row at y 142.
            this.m_38897_(new Slot(playerInventory, column, 8 + column * 18, 142));
        }

        // Registering the data lets its eight values sync to the matching menu on the other side.
        this.m_38884_(this.data);
    }

    public static MissileLauncherMenu fromNetwork(int containerId, Inventory inventory, FriendlyByteBuf buffer) {
        BlockPos pos = buffer.m_130135_();
        BlockEntity be = inventory.f_35978_.m_9236_().m_7702_(pos);
        if (be instanceof MissileLauncherBlockEntity launcher) {
            return new MissileLauncherMenu(containerId, inventory, pos, launcher, new SimpleContainerData(DATA_COUNT), launcher);
        }
        // With no launcher at pos, a one-slot SimpleContainer stands in so the slot layout and
        // indices still line up with the launcher's menu.
        return new MissileLauncherMenu(containerId, inventory, pos, null, new SimpleContainerData(DATA_COUNT), new SimpleContainer(1));
    }

    /**
     * The missile slot sends its stack into the player slots, from index 1 to the end and filling
     * from the end backwards. A player slot sends only missile ammo, and only into slot 0. Any
     * other item stays put. The method returns EMPTY when the slot is empty or nothing moved;
     * otherwise it returns a copy of the stack as it was before the move.
     */
    public ItemStack m_7648_(Player player, int slotIndex) {
        Slot slot = this.f_38839_.get(slotIndex);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }

        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();
        if (slotIndex == MISSILE_SLOT) {
            if (!this.m_38903_(stack, 1, this.f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else if (ModItems.isMissileAmmo(stack)) {
            if (!this.m_38903_(stack, MISSILE_SLOT, MISSILE_SLOT + 1, false)) {
                return ItemStack.f_41583_;
            }
        } else {
            return ItemStack.f_41583_;
        }

        // A fully moved stack clears the slot, while a partial move only marks the slot changed.
        if (stack.m_41619_()) {
            slot.m_269060_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return original;
    }

    public boolean m_6875_(Player player) {
        // The launcher must still stand in its level and the player be within 8 blocks of its
        // centre (MissileLauncherBlockEntity.m_6542_). This is always true when no launcher was
        // found at pos.
        return this.blockEntity == null || this.blockEntity.m_6542_(player);
    }

    public MissileGuidanceMode getGuidanceMode() {
        return MissileGuidanceMode.byOrdinal(this.data.m_6413_(0));
    }

    public void setGuidanceMode(MissileGuidanceMode mode) {
        if (this.blockEntity != null) {
            this.blockEntity.setGuidanceMode(mode);
            // The block entity gets the new mode, and data index 0 is also written, since
            // getGuidanceMode reads that index.
            this.data.m_8050_(0, mode.ordinal());
        }
    }

    public boolean hasBoundGuidance() {
        return this.data.m_6413_(1) != 0;
    }

    public boolean hasMissile() {
        return this.data.m_6413_(5) != 0;
    }

    public boolean hasLock() {
        return this.data.m_6413_(6) != 0;
    }

    public int cooldownTicks() {
        return this.data.m_6413_(7);
    }

    public String boundGuidanceText() {
        if (!this.hasBoundGuidance()) {
            return "-";
        }
        // Joins the three coordinates as "x, y, z"; for example, 10, 64 and -3 give "10, 64, -3".
        // The method returns "-" instead when nothing is bound.
        return this.data.m_6413_(2) + ", " + this.data.m_6413_(3) + ", " + this.data.m_6413_(4);
    }

    public void tryLaunch() {
        if (this.blockEntity != null) {
            this.blockEntity.tryLaunch();
        }
    }
}
