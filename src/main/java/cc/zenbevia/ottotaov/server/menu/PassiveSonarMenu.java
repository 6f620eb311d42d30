/*
 * Shows a passive sonar block's five synced values and passes range changes to its block entity.
 * The values are scan range, stored energy, maximum energy, detected count and a running flag. The
 * public constructor uses the block entity's menu data. fromNetwork uses a fresh five-value
 * container and a null block entity, so the range setters do nothing on that menu while its
 * getters still follow the synced values.
 */
package cc.zenbevia.ottotaov.server.menu;

import cc.zenbevia.ottotaov.init.ModMenuTypes;
import cc.zenbevia.ottotaov.server.block.PassiveSonarBlock;
import cc.zenbevia.ottotaov.server.block.PassiveSonarBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

public class PassiveSonarMenu extends AbstractContainerMenu {
    private final BlockPos pos;
    private final ContainerData data;
    private final PassiveSonarBlockEntity blockEntity;

    public PassiveSonarMenu(int containerId, Inventory inventory, PassiveSonarBlockEntity blockEntity) {
        this(containerId, inventory, blockEntity.m_58899_(), blockEntity.getMenuData(), blockEntity);
    }

    private PassiveSonarMenu(int containerId, Inventory inventory, BlockPos pos, ContainerData data, PassiveSonarBlockEntity blockEntity) {
        super(ModMenuTypes.PASSIVE_SONAR.get(), containerId);
        this.pos = pos;
        this.data = data;
        this.blockEntity = blockEntity;
        this.m_38884_(data);
    }

    public static PassiveSonarMenu fromNetwork(int containerId, Inventory inventory, FriendlyByteBuf buffer) {
        // The size 5 matches indices 0 to 4, which are the ones the getters read.
        return new PassiveSonarMenu(containerId, inventory, buffer.m_130135_(), new SimpleContainerData(5), null);
    }

    public ItemStack m_7648_(Player player, int slotIndex) {
        return ItemStack.f_41583_;
    }

    public boolean m_6875_(Player player) {
        // This checks only that a passive sonar block still stands at pos. It applies no distance
        // limit and still holds when the block entity is null.
        return player.m_9236_().m_8055_(pos).m_60734_() instanceof PassiveSonarBlock;
    }

    public int getScanRange() {
        return data.m_6413_(0);
    }

    public void setScanRange(int range) {
        if (blockEntity != null) {
            blockEntity.setScanRange(range);
        }
    }

    public void adjustRange(int delta) {
        if (blockEntity != null) {
            // The new range builds on the block entity's current range rather than the synced
            // value, and the sum goes to setScanRange unchanged; for example, range 32 with delta
            // -8 requests 24.
            blockEntity.setScanRange(blockEntity.getScanRange() + delta);
        }
    }

    public int getEnergyStored() {
        return data.m_6413_(1);
    }

    public int getMaxEnergy() {
        return data.m_6413_(2);
    }

    public int getDetectedCount() {
        return data.m_6413_(3);
    }

    public boolean isRunning() {
        // A nonzero value at index 4 means the sonar is running.
        return data.m_6413_(4) != 0;
    }
}
