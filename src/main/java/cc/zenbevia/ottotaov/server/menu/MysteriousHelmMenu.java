/*
 * Opens a slotless helm screen tied to a block position. fromNetwork first looks for the helm
 * block entity in the player's level, then in the client's level. As a last resort it builds a
 * detached MysteriousHelmBlockEntity from the block state at that position. getLiveBlockEntity
 * repeats the client-level lookup on every call, so a screen can read current values even when the
 * menu holds the detached entity.
 */
package cc.zenbevia.ottotaov.server.menu;

import cc.zenbevia.ottotaov.init.ModMenuTypes;
import cc.zenbevia.ottotaov.server.block.MysteriousHelmBlockEntity;
import cc.zenbevia.ottotaov.utils.VSShipCoordinateUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public class MysteriousHelmMenu extends AbstractContainerMenu {
    private final BlockPos pos;
    private final MysteriousHelmBlockEntity blockEntity;

    public MysteriousHelmMenu(int containerId, Inventory playerInventory, MysteriousHelmBlockEntity blockEntity) {
        super(ModMenuTypes.MYSTERIOUS_HELM.get(), containerId);
        this.pos = blockEntity.m_58899_();
        this.blockEntity = blockEntity;
    }

    public static MysteriousHelmMenu fromNetwork(int containerId, Inventory inventory, FriendlyByteBuf buffer) {
        BlockPos pos = buffer.m_130135_();
        BlockEntity be = inventory.f_35978_.m_9236_().m_7702_(pos);
        if (be instanceof MysteriousHelmBlockEntity helm) {
            return new MysteriousHelmMenu(containerId, inventory, helm);
        }
        // This second lookup goes through the client's own level, for the case where the
        // inventory's level held no helm at pos.
        if (Minecraft.m_91087_().f_91073_ != null) {
            BlockEntity clientBe = Minecraft.m_91087_().f_91073_.m_7702_(pos);
            if (clientBe instanceof MysteriousHelmBlockEntity helm) {
                return new MysteriousHelmMenu(containerId, inventory, helm);
            }
        }
        // The detached entity belongs to no level, so it does not match the block entity that
        // m_6875_ fetches for its identity check.
        return new MysteriousHelmMenu(containerId, inventory,
                new MysteriousHelmBlockEntity(pos, inventory.f_35978_.m_9236_().m_8055_(pos)));
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    public MysteriousHelmBlockEntity getBlockEntity() {
        return blockEntity;
    }

    /**
     * The lookup is repeated on each call rather than cached, so it follows a helm that was loaded
     * or replaced after the menu opened. It falls back to the stored entity when there is no
     * client level or no helm at pos.
     */
    public MysteriousHelmBlockEntity getLiveBlockEntity() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ != null) {
            BlockEntity be = minecraft.f_91073_.m_7702_(pos);
            if (be instanceof MysteriousHelmBlockEntity helm) {
                return helm;
            }
        }
        return blockEntity;
    }

    @Override
    public boolean m_6875_(Player player) {
        // The block entity must still stand at pos and the player be within 8 blocks of its world
        // position, which follows the ship it may sit on.
        Vec3 worldPos = VSShipCoordinateUtils.getBlockEntityWorldPos(blockEntity);
        // The comparison is by identity, so a helm that is broken and placed again yields a new
        // entity and invalidates the menu; 64.0 is 8 squared because the distance is squared.
        return player.m_9236_().m_7702_(pos) == blockEntity
                && player.m_20275_(worldPos.f_82479_, worldPos.f_82480_, worldPos.f_82481_) <= 64.0D;
    }

    @Override
    public ItemStack m_7648_(Player player, int slotIndex) {
        // The menu has no slots, so shift-clicking never moves anything.
        return ItemStack.f_41583_;
    }
}
