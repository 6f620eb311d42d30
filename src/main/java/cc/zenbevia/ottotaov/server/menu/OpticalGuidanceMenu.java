/*
 * Exposes an optical guidance block's synced state and forwards button actions to it. The public
 * constructor wraps a block entity and its menu data. fromNetwork instead builds a menu with a
 * null block entity and an empty SimpleContainerData that synced values fill, so on that menu the
 * action methods do nothing and only the getters carry meaning. The data holds general fields at
 * indices 0 to 8, followed by target records from TARGET_DATA_BASE and launcher records from
 * LAUNCHER_DATA_BASE, which targetData and launcherData decode. Launcher actions resolve their
 * index against the launchers connected to this block at the moment of the call.
 */
package cc.zenbevia.ottotaov.server.menu;

import cc.zenbevia.ottotaov.OttoTaov;
import cc.zenbevia.ottotaov.init.ModBlocks;
import cc.zenbevia.ottotaov.init.ModMenuTypes;
import cc.zenbevia.ottotaov.server.block.MissileLauncherBlockEntity;
import cc.zenbevia.ottotaov.server.block.OpticalGuidanceBlockEntity;
import cc.zenbevia.ottotaov.utils.VSShipCoordinateUtils;
import cc.zenbevia.ottotaov.world.entity.MissileGuidanceMode;
import cc.zenbevia.ottotaov.world.lock.OpticalTargetMode;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public class OpticalGuidanceMenu extends AbstractContainerMenu {
    /**
     * Reusing the block entity's count makes the data built by fromNetwork the same size as the
     * block entity's own menu data.
     */
    public static final int DATA_COUNT = OpticalGuidanceBlockEntity.DATA_COUNT;

    private final BlockPos pos;
    private final ContainerData data;
    private final OpticalGuidanceBlockEntity blockEntity;

    public OpticalGuidanceMenu(int containerId, Inventory inventory, OpticalGuidanceBlockEntity blockEntity) {
        this(containerId, inventory, blockEntity.m_58899_(), blockEntity.getMenuData(), blockEntity);
    }

    private OpticalGuidanceMenu(int containerId, Inventory inventory, BlockPos pos, ContainerData data, OpticalGuidanceBlockEntity blockEntity) {
        super(ModMenuTypes.OPTICAL_GUIDANCE.get(), containerId);
        this.pos = pos;
        this.data = data;
        this.blockEntity = blockEntity;
        // Registering the data lets the values that every getter reads sync to the matching menu.
        this.m_38884_(data);
    }

    public static OpticalGuidanceMenu fromNetwork(int containerId, Inventory inventory, FriendlyByteBuf buffer) {
        return new OpticalGuidanceMenu(containerId, inventory, buffer.m_130135_(), new SimpleContainerData(DATA_COUNT), null);
    }

    public ItemStack m_7648_(Player player, int slotIndex) {
        return ItemStack.f_41583_;
    }

    /**
     * A menu without a block entity, as fromNetwork builds it, always stays valid. Otherwise the
     * block at pos must still be optical guidance, and the player must be strictly within 8 blocks
     * (squared distance under 64) of the ship-aware world position. A failure is logged with the
     * player's position and the block's world position.
     */
    public boolean m_6875_(Player player) {
        if (blockEntity == null) {
            return true;
        }
        if (!player.m_9236_().m_8055_(pos).m_60713_(ModBlocks.OPTICAL_GUIDANCE.get())) {
            return false;
        }
        Vec3 worldPos = VSShipCoordinateUtils.getBlockEntityWorldPos(blockEntity);
        boolean valid = player.m_20275_(worldPos.f_82479_, worldPos.f_82480_, worldPos.f_82481_) < 64.0D;
        if (!valid) {
            OttoTaov.LOGGER.info(
                    "[guidance-gui] stillValid=false player={} pos={} worldPos=({}, {}, {}) playerPos=({}, {}, {})",
                    player.m_6302_(), pos, worldPos.f_82479_, worldPos.f_82480_, worldPos.f_82481_,
                    player.m_20185_(), player.m_20186_(), player.m_20189_()
            );
        }
        return valid;
    }

    public void cycleTargetMode() {
        if (blockEntity != null) {
            // The block entity's current mode is read and replaced by its OpticalTargetMode.next
            // value.
            blockEntity.setTargetMode(blockEntity.getTargetMode().next());
        }
    }

    public void toggleAutomaticMode() {
        if (blockEntity != null) {
            blockEntity.toggleAutomaticMode();
        }
    }

    public void toggleSoundEnabled() {
        if (blockEntity != null) {
            blockEntity.toggleSoundEnabled();
        }
    }

    public void clearLock() {
        if (blockEntity != null) {
            blockEntity.clearLock();
        }
    }

    public void lockTargetIndex(int index) {
        if (blockEntity != null) {
            blockEntity.lockTargetIndex(index);
        }
    }

    public void cycleLauncherGuidanceMode(int launcherIndex) {
        if (blockEntity == null) {
            OttoTaov.LOGGER.info("[guidance-gui] cycle ignored blockEntity=null launcherIndex={}", launcherIndex);
            return;
        }
        // The launcher list is rebuilt on each request, so launcherIndex selects whichever
        // launcher connectedTo currently returns at that position, even if the synced list the
        // screen showed has since changed.
        List<MissileLauncherBlockEntity> launchers = MissileLauncherBlockEntity.connectedTo(blockEntity.m_58904_(), blockEntity.m_58899_());
        OttoTaov.LOGGER.info(
                "[guidance-gui] cycle request launcherIndex={} connected={} guidancePos={}",
                launcherIndex, launchers.size(), blockEntity.m_58899_()
        );
        // A negative or too-large index changes nothing and is only logged, together with every
        // connected launcher position.
        if (launcherIndex >= 0 && launcherIndex < launchers.size()) {
            MissileLauncherBlockEntity launcher = launchers.get(launcherIndex);
            launcher.cycleGuidanceMode();
            OttoTaov.LOGGER.info(
                    "[guidance-gui] cycle success launcherIndex={} launcherPos={} newMode={}",
                    launcherIndex, launcher.m_58899_(), launcher.getGuidanceMode()
            );
        } else {
            OttoTaov.LOGGER.info(
                    "[guidance-gui] cycle miss launcherIndex={} connectedPositions={}",
                    launcherIndex,
                    launchers.stream().map(BlockEntity::m_58899_).toList()
            );
        }
    }

    public void fireLauncher(int launcherIndex) {
        if (blockEntity == null) {
            OttoTaov.LOGGER.info("[guidance-gui] fire ignored blockEntity=null launcherIndex={}", launcherIndex);
            return;
        }
        List<MissileLauncherBlockEntity> launchers = MissileLauncherBlockEntity.connectedTo(blockEntity.m_58904_(), blockEntity.m_58899_());
        OttoTaov.LOGGER.info(
                "[guidance-gui] fire request launcherIndex={} connected={} guidancePos={}",
                launcherIndex, launchers.size(), blockEntity.m_58899_()
        );
        if (launcherIndex >= 0 && launcherIndex < launchers.size()) {
            MissileLauncherBlockEntity launcher = launchers.get(launcherIndex);
            // The result of tryLaunch is only logged, together with the launcher's missile, lock
            // and cooldown state; the method itself returns nothing.
            boolean launched = launcher.tryLaunch();
            OttoTaov.LOGGER.info(
                    "[guidance-gui] fire result launcherIndex={} launcherPos={} launched={} hasMissile={} hasLock={} cooldown={}",
                    launcherIndex, launcher.m_58899_(), launched,
                    launcher.hasMissile(), launcher.hasLockedGuidanceTarget(), launcher.getLaunchCooldown()
            );
        } else {
            OttoTaov.LOGGER.info(
                    "[guidance-gui] fire miss launcherIndex={} connectedPositions={}",
                    launcherIndex,
                    launchers.stream().map(BlockEntity::m_58899_).toList()
            );
        }
    }

    public OpticalTargetMode getTargetMode() {
        // Indices 0 to 4 hold the general fields: target mode ordinal, automatic flag, sound flag,
        // locked target index and target count.
        return OpticalTargetMode.byOrdinal(this.data.m_6413_(0));
    }

    public boolean isAutomaticMode() {
        return this.data.m_6413_(1) != 0;
    }

    public boolean isSoundEnabled() {
        return this.data.m_6413_(2) != 0;
    }

    public int getLockedIndex() {
        return this.data.m_6413_(3);
    }

    public int getTargetCount() {
        return this.data.m_6413_(4);
    }

    public int getTargetShipId(int index) {
        // Fields 0 to 6 of a target record hold, in order: ship id, x, y, z, relative x, relative
        // z and the AI flag.
        return this.targetData(index, 0);
    }

    public int getTargetX(int index) {
        return this.targetData(index, 1);
    }

    public int getTargetY(int index) {
        return this.targetData(index, 2);
    }

    public int getTargetZ(int index) {
        return this.targetData(index, 3);
    }

    public int getTargetRelX(int index) {
        return this.targetData(index, 4);
    }

    public int getTargetRelZ(int index) {
        return this.targetData(index, 5);
    }

    public boolean isAiTarget(int index) {
        return this.targetData(index, 6) != 0;
    }

    public int getSelfX() {
        // Indices 5 to 7 hold this block's own position and index 8 holds the launcher count.
        return this.data.m_6413_(5);
    }

    public int getSelfY() {
        return this.data.m_6413_(6);
    }

    public int getSelfZ() {
        return this.data.m_6413_(7);
    }

    public int getLauncherCount() {
        return this.data.m_6413_(8);
    }

    public BlockPos getLauncherPos(int index) {
        // Fields 0 to 2 of a launcher record form its position; the fields after that hold mode,
        // missile, lock, cooldown and squared distance.
        return new BlockPos(this.launcherData(index, 0), this.launcherData(index, 1), this.launcherData(index, 2));
    }

    public MissileGuidanceMode getLauncherGuidanceMode(int index) {
        return MissileGuidanceMode.byOrdinal(this.launcherData(index, 3));
    }

    public boolean launcherHasMissile(int index) {
        return this.launcherData(index, 4) != 0;
    }

    public int getLauncherMissileType(int index) {
        // This reads the same field as launcherHasMissile: nonzero means a missile is present, and
        // the value itself is reported as the missile type.
        return this.launcherData(index, 4);
    }

    public boolean launcherHasLock(int index) {
        return this.launcherData(index, 5) != 0;
    }

    public int launcherCooldown(int index) {
        return this.launcherData(index, 6);
    }

    public int launcherDistanceSqr(int index) {
        return this.launcherData(index, 7);
    }

    // Target entries start at slot 9, seven values each, up to slot 121.
    private int targetData(int index, int field) {
        // Following the comment's numbers, target 2 field 3 reads 9 + 2 * 7 + 3 = 26. Target 16
        // would start at 121, where the launcher area begins, so it reads 0. A negative index
        // lands below the base and also reads 0 instead of failing.
        int dataIndex = OpticalGuidanceBlockEntity.TARGET_DATA_BASE + index * OpticalGuidanceBlockEntity.TARGET_DATA_STRIDE + field;
        return dataIndex >= OpticalGuidanceBlockEntity.TARGET_DATA_BASE && dataIndex < OpticalGuidanceBlockEntity.LAUNCHER_DATA_BASE ? this.data.m_6413_(dataIndex) : 0;
    }

    // Launcher entries start at slot 121, eight values each.
    private int launcherData(int index, int field) {
        // The upper bound is the data size itself, so records past the end read as 0. With base
        // 121 and stride 8, launcher 1 field 3 reads index 121 + 8 + 3 = 132.
        int dataIndex = OpticalGuidanceBlockEntity.LAUNCHER_DATA_BASE + index * OpticalGuidanceBlockEntity.LAUNCHER_DATA_STRIDE + field;
        return dataIndex >= OpticalGuidanceBlockEntity.LAUNCHER_DATA_BASE && dataIndex < this.data.m_6499_() ? this.data.m_6413_(dataIndex) : 0;
    }
}
