/*
 * Scans for ships near the block on a fixed tick interval and keeps two collections: a
 * distance-sorted list of those ships, and a set of the ones ShipRaycast.isAIShip accepts. It also
 * holds one locked ship id and position. tick calls scanTargets, which rebuilds both collections,
 * drops a lock whose ship is gone and, in automatic mode, picks a target according to the current
 * OpticalTargetMode; manual calls lock a ship by list index or by ship id. State visible to the
 * menu is exposed as a flat int array through the inner OpticalGuidanceData, which computes its
 * values on each read from the live fields and from MissileLauncherBlockEntity.connectedTo. The
 * mode, the automatic and sound flags and the lock are saved to NBT, but the scanned collections
 * are not and are rebuilt by the first scan after loading.
 */
package cc.zenbevia.ottotaov.server.block;

import cc.zenbevia.ottotaov.init.ModBlockEntity;
import cc.zenbevia.ottotaov.init.ModItems;
import cc.zenbevia.ottotaov.utils.VSShipCoordinateUtils;
import cc.zenbevia.ottotaov.world.lock.OpticalTargetMode;
import cc.zenbevia.ottotaov.world.lock.ShipRaycast;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class OpticalGuidanceBlockEntity extends BlockEntity {
    public static final int MAX_SYNC_TARGETS = 16;
    public static final int MAX_SYNC_LAUNCHERS = 16;
    public static final int DATA_HEADER_COUNT = 9;
    public static final int TARGET_DATA_STRIDE = 7;
    public static final int LAUNCHER_DATA_STRIDE = 8;
    public static final int TARGET_DATA_BASE = DATA_HEADER_COUNT;
    /**
     * The int array has 9 header slots, then 16 targets of 7 slots starting at index 9, then 16
     * launchers of 8 slots starting at 9 + 16*7 = 121, so DATA_COUNT = 121 + 16*8 = 249.
     */
    public static final int LAUNCHER_DATA_BASE = TARGET_DATA_BASE + MAX_SYNC_TARGETS * TARGET_DATA_STRIDE;
    public static final int DATA_COUNT = LAUNCHER_DATA_BASE + MAX_SYNC_LAUNCHERS * LAUNCHER_DATA_STRIDE;

    /**
     * A ship is detected only if the m_82554_ distance from this block's world position to its
     * box's m_82399_ point is at most this value.
     */
    private static final double LOCK_RANGE = 1024.0D;
    private static final int SCAN_INTERVAL_TICKS = 10;

    /**
     * Rebuilt from scratch on every scan and sorted by m_82557_ to this block, so index 0 is the
     * nearest ship. Only the first MAX_SYNC_TARGETS entries are reachable through the index
     * methods and the menu data.
     */
    private final List<ShipRaycast.Hit> detectedTargets = new ArrayList<>();
    /**
     * Holds the ids of detected ships that ShipRaycast.isAIShip accepted; automatic selection
     * picks only from this set.
     */
    private final Set<Long> aiShipIds = new HashSet<>();
    private final ContainerData menuData = new OpticalGuidanceData();

    private OpticalTargetMode targetMode = OpticalTargetMode.AIR_SUPREMACY;
    private boolean automaticMode = true;
    private boolean soundEnabled = true;
    /**
     * A value of -1 means no lock, and hasLockedTarget, containsLockedTarget and lockedIndex all
     * test against it.
     */
    private long lockedShipId = -1L;
    private Vec3 lockedTargetPos = Vec3.f_82478_;
    private int scanCooldown;

    public OpticalGuidanceBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntity.OPTICAL_GUIDANCE.get(), pos, state);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, OpticalGuidanceBlockEntity be) {
        if (level.m_5776_()) return;
        // A scan sets the cooldown to 10, and the next ten ticks count it down from 10 to 1, so a
        // scan runs on every eleventh tick. scanCooldown starts at 0 and is not saved, so the
        // first tick after creation or loading scans at once.
        if (be.scanCooldown > 0) {
            be.scanCooldown--;
            return;
        }
        be.scanCooldown = SCAN_INTERVAL_TICKS;
        be.scanTargets();
    }

    public ContainerData getMenuData() { return menuData; }

    public OpticalTargetMode getTargetMode() { return targetMode; }

    public void setTargetMode(OpticalTargetMode mode) {
        targetMode = mode;
        m_6596_();
        // Re-selecting immediately makes a mode change take effect before the next scan.
        if (automaticMode) selectAutomaticTarget();
    }

    public boolean isAutomaticMode() { return automaticMode; }

    public void toggleAutomaticMode() {
        automaticMode = !automaticMode;
        m_6596_();
        if (automaticMode) selectAutomaticTarget();
    }

    public boolean isSoundEnabled() { return soundEnabled; }

    public void toggleSoundEnabled() {
        soundEnabled = !soundEnabled;
        m_6596_();
    }

    public long getLockedShipId() { return lockedShipId; }

    public Vec3 getLockedTargetPos() { return lockedTargetPos; }

    public boolean hasLockedTarget() { return lockedShipId != -1L; }

    public void clearLock() {
        lockedShipId = -1L;
        lockedTargetPos = Vec3.f_82478_;
        m_6596_();
    }

    public void lockTargetIndex(int index) {
        if (index < 0 || index >= detectedTargets.size() || index >= MAX_SYNC_TARGETS) return;
        ShipRaycast.Hit target = detectedTargets.get(index);
        // In automatic mode a manual pick is accepted only for AI ships, and the next scan may
        // replace it; in manual mode any listed ship can be locked.
        if (!automaticMode || aiShipIds.contains(target.shipId())) {
            lock(target);
        }
    }

    /**
     * Only the first MAX_SYNC_TARGETS entries are searched, and an id that is not found leaves the
     * current lock unchanged.
     */
    public void lockTargetShip(long shipId) {
        detectedTargets.stream().limit(MAX_SYNC_TARGETS)
                .filter(target -> target.shipId() == shipId)
                .findFirst()
                .ifPresent(this::lock);
    }

    public long targetShipId(int index) {
        if (index < 0 || index >= detectedTargets.size() || index >= MAX_SYNC_TARGETS) return -1L;
        return detectedTargets.get(index).shipId();
    }

    public boolean isAiTarget(int index) {
        return aiShipIds.contains(targetShipId(index));
    }

    private void scanTargets() {
        detectedTargets.clear();
        aiShipIds.clear();
        // Both collections are cleared before the null check, so with no level the lists stay
        // empty.
        if (f_58857_ == null) return;

        Vec3 own = VSShipCoordinateUtils.getBlockEntityWorldPos(this);
        // The ship that manages this block's own position is skipped in the loop, so the block
        // never detects the ship it sits on.
        long ownShip = ShipRaycast.shipManagingPos(f_58857_, f_58858_);
        for (ShipRaycast.Hit target : ShipRaycast.allShips(f_58857_)) {
            double dist = target.worldAabb().m_82399_().m_82554_(own);
            if (target.shipId() != ownShip && dist <= LOCK_RANGE) {
                detectedTargets.add(target);
                if (ShipRaycast.isAIShip(f_58857_, target.shipId())) {
                    aiShipIds.add(target.shipId());
                }
            }
        }
        detectedTargets.sort(Comparator.comparingDouble(target ->
                target.worldAabb().m_82399_().m_82557_(own)));

        // The order matters here: a lock on a ship that is no longer listed is cleared first, and
        // only then may automatic mode lock a new one. In manual mode a lost target therefore just
        // ends up unlocked.
        if (!containsLockedTarget()) clearLock();
        if (automaticMode) selectAutomaticTarget();
    }

    private boolean containsLockedTarget() {
        if (lockedShipId == -1L) return false;
        return detectedTargets.stream().anyMatch(target -> target.shipId() == lockedShipId);
    }

    private void selectAutomaticTarget() {
        if (f_58857_ == null) return;
        Vec3 own = VSShipCoordinateUtils.getBlockEntityWorldPos(this);
        // Every mode considers only AI ships. AIR_SUPREMACY takes the greatest m_82399_().f_82480_
        // and breaks ties by the smaller m_82557_ through the negated key. DENIAL takes the
        // nearest ship whose f_82480_ exceeds own.f_82480_ + 1.0. SEA_SKIMMING takes the lowest
        // seaScore among ships with f_82480_ at most own.f_82480_ + 8.0.
        Optional<ShipRaycast.Hit> selected = switch (targetMode) {
            case AIR_SUPREMACY -> detectedTargets.stream()
                    .filter(target -> aiShipIds.contains(target.shipId()))
                    .max(Comparator
                            .comparingDouble((ShipRaycast.Hit target) -> target.worldAabb().m_82399_().f_82480_)
                            .thenComparingDouble(target -> -target.worldAabb().m_82399_().m_82557_(own)));
            case DENIAL -> detectedTargets.stream()
                    .filter(target -> aiShipIds.contains(target.shipId()))
                    .filter(target -> target.worldAabb().m_82399_().f_82480_ > own.f_82480_ + 1.0)
                    .min(Comparator.comparingDouble(target ->
                            target.worldAabb().m_82399_().m_82557_(own)));
            case SEA_SKIMMING -> detectedTargets.stream()
                    .filter(target -> aiShipIds.contains(target.shipId()))
                    .filter(target -> target.worldAabb().m_82399_().f_82480_ <= own.f_82480_ + 8.0)
                    .min(Comparator.comparingDouble(target ->
                            seaScore(target.worldAabb().m_82399_(), own)));
        };
        // When no ship fits the mode, any existing lock is cleared, including one made manually
        // before automatic mode was switched on.
        if (selected.isEmpty()) {
            clearLock();
            return;
        }
        lock(selected.get());
    }

    /**
     * Adds a height penalty to the m_82557_ value: verticalDelta 3 adds 12, verticalDelta -5 adds
     * 20, and verticalDelta 10 would add 500 + 200 = 700, so ships close to this block's f_82480_
     * score lower.
     */
    private static double seaScore(Vec3 target, Vec3 own) {
        double verticalDelta = target.f_82480_ - own.f_82480_;
        double heightPenalty = verticalDelta <= 8.0
                ? Math.abs(verticalDelta) * 4.0
                : 500.0 + verticalDelta * 20.0;
        return target.m_82557_(own) + heightPenalty;
    }

    private void lock(ShipRaycast.Hit target) {
        long previous = lockedShipId;
        lockedShipId = target.shipId();
        lockedTargetPos = target.worldAabb().m_82399_();
        m_6596_();
        // The sound plays only when the locked id changes, so re-locking the same ship on every
        // scan stays silent while its stored position still updates.
        if (previous != lockedShipId && soundEnabled && f_58857_ != null) {
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_12216_.m_203334_(),
                    SoundSource.BLOCKS, 0.7F, 1.55F);
        }
    }

    /**
     * Searches only the entries the menu can show, and returns -1 when there is no lock or the
     * locked ship lies beyond index 15.
     */
    private int lockedIndex() {
        for (int i = 0; i < Math.min(detectedTargets.size(), MAX_SYNC_TARGETS); i++) {
            if (detectedTargets.get(i).shipId() == lockedShipId) return i;
        }
        return -1;
    }

    private int targetData(int index, int field) {
        if (index < 0 || index >= detectedTargets.size() || index >= MAX_SYNC_TARGETS) return 0;
        ShipRaycast.Hit target = detectedTargets.get(index);
        Vec3 own = VSShipCoordinateUtils.getBlockEntityWorldPos(this);
        Vec3 pos = target.worldAabb().m_82399_();
        return switch (field) {
            // Field 0 casts the long ship id to int, keeping its low 32 bits. Fields 1 to 3 are
            // the rounded m_82399_ components, 4 and 5 are the rounded offsets from own in
            // f_82479_ and f_82481_, and 6 is the AI flag. Indexes past the listed ships read 0.
            case 0 -> (int) target.shipId();
            case 1 -> (int) Math.round(pos.f_82479_);
            case 2 -> (int) Math.round(pos.f_82480_);
            case 3 -> (int) Math.round(pos.f_82481_);
            case 4 -> (int) Math.round(pos.f_82479_ - own.f_82479_);
            case 5 -> (int) Math.round(pos.f_82481_ - own.f_82481_);
            case 6 -> aiShipIds.contains(target.shipId()) ? 1 : 0;
            default -> 0;
        };
    }

    private int connectedLauncherData(int index, int field) {
        if (f_58857_ == null || index < 0 || index >= MAX_SYNC_LAUNCHERS) return 0;
        // connectedTo is called again on every read, so each field reflects its current result,
        // and an index past that list's size reads 0.
        List<MissileLauncherBlockEntity> launchers =
                MissileLauncherBlockEntity.connectedTo(f_58857_, f_58858_);
        if (index >= launchers.size()) return 0;
        MissileLauncherBlockEntity launcher = launchers.get(index);
        BlockPos pos = launcher.m_58899_();
        return switch (field) {
            case 0 -> pos.m_123341_();
            case 1 -> pos.m_123342_();
            case 2 -> pos.m_123343_();
            case 3 -> launcher.getGuidanceMode().ordinal();
            case 4 -> missileTypeId(launcher);
            case 5 -> launcher.hasLockedGuidanceTarget() ? 1 : 0;
            case 6 -> launcher.getLaunchCooldown();
            case 7 -> (int) Math.round(pos.m_123331_(f_58858_));
            default -> 0;
        };
    }

    private static int missileTypeId(MissileLauncherBlockEntity launcher) {
        ItemStack stack = launcher.getMissileStack();
        // Codes 1 to 4 stand for the four missile items checked here; any other stack gives 0.
        if (stack.m_150930_(ModItems.MISSILE.get())) return 1;
        if (stack.m_150930_(ModItems.HEAVY_AA_MISSILE.get())) return 2;
        if (stack.m_150930_(ModItems.ANTI_SHIP_MISSILE.get())) return 3;
        if (stack.m_150930_(ModItems.HARPON_ANTI_SHIP_MISSILE.get())) return 4;
        return 0;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // The mode is stored by serializedName and read back through OpticalTargetMode.byName.
        tag.m_128359_("TargetMode", targetMode.serializedName());
        tag.m_128379_("AutomaticMode", automaticMode);
        tag.m_128379_("SoundEnabled", soundEnabled);
        tag.m_128356_("LockedShip", lockedShipId);
        tag.m_128347_("LockedX", lockedTargetPos.f_82479_);
        tag.m_128347_("LockedY", lockedTargetPos.f_82480_);
        tag.m_128347_("LockedZ", lockedTargetPos.f_82481_);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        targetMode = OpticalTargetMode.byName(tag.m_128461_("TargetMode"));
        // Each flag comes out true unless m_128441_ reports the key and the stored value is false,
        // so tags without these keys load with both flags on.
        automaticMode = !tag.m_128441_("AutomaticMode") || tag.m_128471_("AutomaticMode");
        soundEnabled = !tag.m_128441_("SoundEnabled") || tag.m_128471_("SoundEnabled");
        lockedShipId = tag.m_128454_("LockedShip");
        lockedTargetPos = new Vec3(tag.m_128459_("LockedX"), tag.m_128459_("LockedY"), tag.m_128459_("LockedZ"));
    }

    /**
     * The class is non-static, so each read sees the block entity's current fields; nothing is
     * cached between reads.
     */
    private final class OpticalGuidanceData implements ContainerData {
        @Override
        public int m_6413_(int index) {
            if (index == 0) return targetMode.ordinal();
            if (index == 1) return automaticMode ? 1 : 0;
            if (index == 2) return soundEnabled ? 1 : 0;
            if (index == 3) return lockedIndex();
            if (index == 4) return Math.min(detectedTargets.size(), MAX_SYNC_TARGETS);

            // own is computed only for indexes 5 and above.
            Vec3 own = VSShipCoordinateUtils.getBlockEntityWorldPos(OpticalGuidanceBlockEntity.this);
            if (index == 5) return (int) Math.round(own.f_82479_);
            if (index == 6) return (int) Math.round(own.f_82480_);
            if (index == 7) return (int) Math.round(own.f_82481_);
            if (index == 8) return Math.min(
                    MissileLauncherBlockEntity.connectedTo(f_58857_, f_58858_).size(), MAX_SYNC_LAUNCHERS);

            // For example, index 30 gives rel 21, which is target 3, field 0 (the ship id).
            if (index >= TARGET_DATA_BASE && index < LAUNCHER_DATA_BASE) {
                int rel = index - TARGET_DATA_BASE;
                return targetData(rel / TARGET_DATA_STRIDE, rel % TARGET_DATA_STRIDE);
            }

            // Index 130 gives rel 9, which is launcher 1, field 1; launcher indexes of 16 or more
            // read 0.
            int rel = index - LAUNCHER_DATA_BASE;
            return connectedLauncherData(rel / LAUNCHER_DATA_STRIDE, rel % LAUNCHER_DATA_STRIDE);
        }

        /**
         * Writes from the menu side are dropped, so changes must go through public methods such as
         * setTargetMode or lockTargetIndex.
         */
        @Override
        public void m_8050_(int index, int value) {}

        @Override
        public int m_6499_() {
            return DATA_COUNT;
        }
    }
}
