package cc.zenbevia.ottotaov.server.menu;

import cc.zenbevia.ottotaov.init.ModMenuTypes;
import cc.zenbevia.ottotaov.server.block.ParadoxPortalBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * This menu has no slots, so m_7648_ has nothing to move and returns an empty stack.
 */
public class ParadoxPortalMenu extends AbstractContainerMenu {
    private final BlockPos pos;
    private final ParadoxPortalBlockEntity blockEntity;

    public ParadoxPortalMenu(int containerId, Inventory playerInventory, ParadoxPortalBlockEntity blockEntity) {
        super(ModMenuTypes.PARADOX_PORTAL.get(), containerId);
        this.pos = blockEntity.m_58899_();
        this.blockEntity = blockEntity;
    }

    /**
     * If no portal block entity exists at pos, a detached one is built from the block state there.
     * As a result, getBlockEntity and getStressImpact never see null.
     */
    public static ParadoxPortalMenu fromNetwork(int containerId, Inventory inventory, FriendlyByteBuf buffer) {
        BlockPos pos = buffer.m_130135_();
        BlockEntity be = inventory.f_35978_.m_9236_().m_7702_(pos);
        if (be instanceof ParadoxPortalBlockEntity portal) {
            return new ParadoxPortalMenu(containerId, inventory, portal);
        }
        return new ParadoxPortalMenu(containerId, inventory,
                new ParadoxPortalBlockEntity(pos, inventory.f_35978_.m_9236_().m_8055_(pos)));
    }

    public ParadoxPortalBlockEntity getBlockEntity() {
        return blockEntity;
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    public float getStressImpact() {
        return blockEntity.getCustomStressImpact();
    }

    @Override
    public boolean m_6875_(Player player) {
        return blockEntity != null;
    }

    @Override
    public ItemStack m_7648_(Player player, int slotIndex) {
        return ItemStack.f_41583_;
    }
}
