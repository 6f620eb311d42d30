/*
 * Provides a slotless menu bound to a paradox portal block entity, used to show its position and
 * custom stress impact. fromNetwork takes the block entity the player's level holds at the
 * received position. Failing that, it builds a detached ParadoxPortalBlockEntity from that
 * position's block state, so the getters always have an entity to read. The menu stays valid only
 * while that same entity is still at the position and the player is within range of its world
 * position.
 */
package cc.zenbevia.ottotaov.server.menu;

import cc.zenbevia.ottotaov.init.ModMenuTypes;
import cc.zenbevia.ottotaov.server.block.ParadoxPortalBlockEntity;
import cc.zenbevia.ottotaov.utils.VSShipCoordinateUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public class ParadoxPortalMenu extends AbstractContainerMenu {
    private final BlockPos pos;
    private final ParadoxPortalBlockEntity blockEntity;

    public ParadoxPortalMenu(int containerId, Inventory playerInventory, ParadoxPortalBlockEntity blockEntity) {
        super(ModMenuTypes.PARADOX_PORTAL.get(), containerId);
        this.pos = blockEntity.m_58899_();
        this.blockEntity = blockEntity;
    }

    public static ParadoxPortalMenu fromNetwork(int containerId, Inventory inventory, FriendlyByteBuf buffer) {
        BlockPos pos = buffer.m_130135_();
        BlockEntity be = inventory.f_35978_.m_9236_().m_7702_(pos);
        if (be instanceof ParadoxPortalBlockEntity portal) {
            return new ParadoxPortalMenu(containerId, inventory, portal);
        }
        // getStressImpact then reads from this detached entity rather than from a placed portal.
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
        // The value is read straight from the block entity on each call, not through synced menu
        // data.
        return blockEntity.getCustomStressImpact();
    }

    @Override
    public boolean m_6875_(Player player) {
        // The block entity must still stand at pos and the player be within 8 blocks of its world
        // position, which follows the ship it may sit on.
        Vec3 worldPos = VSShipCoordinateUtils.getBlockEntityWorldPos(blockEntity);
        return player.m_9236_().m_7702_(pos) == blockEntity
                && player.m_20275_(worldPos.f_82479_, worldPos.f_82480_, worldPos.f_82481_) <= 64.0D;
    }

    @Override
    public ItemStack m_7648_(Player player, int slotIndex) {
        // The menu has no slots, so shift-clicking always returns EMPTY.
        return ItemStack.f_41583_;
    }
}
