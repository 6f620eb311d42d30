/*
 * Holds one missile item and, when the redstone signal switches on, spawns a guided missile at the
 * ship locked by the bound optical guidance block. The server tick counts down a launch cooldown,
 * keeps this launcher listed in a static map from dimension and guidance position to launcher
 * positions, and calls tryLaunch on the rising edge. tryLaunch reads the locked target from the
 * guidance block and builds the spawn point and heading from overridable hooks that subclasses
 * change. It then empties the slot and starts the cooldown. The same slot is exposed as a one-slot
 * container, through a Forge item capability, and as eight integers for the menu.
 */
package cc.zenbevia.ottotaov.server.block;

import cc.zenbevia.ottotaov.init.ModBlockEntity;
import cc.zenbevia.ottotaov.init.ModItems;
import cc.zenbevia.ottotaov.utils.VSShipCoordinateUtils;
import cc.zenbevia.ottotaov.world.entity.MissileEntity;
import cc.zenbevia.ottotaov.world.entity.MissileGuidanceMode;
import cc.zenbevia.ottotaov.world.lock.ShipRaycast;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.wrapper.SidedInvWrapper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The slot holds at most one item and accepts only items that ModItems.isMissileAmmo approves;
 * inserting through a face needs an empty slot, and no face allows extraction.
 */
public class MissileLauncherBlockEntity extends BlockEntity implements WorldlyContainer {
    /**
     * Every face maps to this single slot index 0.
     */
    private static final int[] SLOTS = {0};
    /**
     * Ticks after a launch before tryLaunch can succeed again; at 20 ticks per second, 24 ticks is
     * 1.2 seconds.
     */
    private static final int LAUNCH_COOLDOWN_TICKS = 24;
    /**
     * Handed to the missile as its coast duration through launchCoastTicks, which subclasses may
     * override.
     */
    private static final int COAST_TICKS = 9;
    // Dimension key -> guidance block position -> positions of launchers bound to it
    private static final Map<String, Map<BlockPos, Set<BlockPos>>> CONNECTED_LAUNCHERS = new HashMap<>();

    private final ContainerData menuData = new MissileLauncherData();
    private ItemStack missile = ItemStack.f_41583_;
    /**
     * The guidance block this launcher fires for, and it is saved. registeredGuidance below is the
     * position the launcher is currently indexed under, and after loading it lags until the first
     * tick.
     */
    private BlockPos boundGuidance;
    private MissileGuidanceMode guidanceMode = MissileGuidanceMode.CRUISE;
    /**
     * Last tick's redstone state is saved, so a launcher reloaded while powered does not fire
     * until the signal drops and returns.
     */
    private boolean wasPowered;
    private int launchCooldown;
    /**
     * Not saved, so it is null after loading, and ensureRegistered then puts the launcher back
     * into the static index.
     */
    private BlockPos registeredGuidance;

    /**
     * Built lazily on first request and handed out for every side, always applying the UP face
     * rules; invalidateCaps releases it.
     */
    private LazyOptional<SidedInvWrapper> itemHandler = LazyOptional.of(() -> new SidedInvWrapper(this, Direction.UP));

    public MissileLauncherBlockEntity(BlockPos pos, BlockState state) {
        this(ModBlockEntity.MISSILE_LAUNCHER.get(), pos, state);
    }

    protected MissileLauncherBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * Runs only on the server. The cooldown drops before the launch check, so a launcher at
     * cooldown 1 reaches 0 and can fire on this same tick. Holding the signal on fires only once,
     * because only the off-to-on change calls tryLaunch.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, MissileLauncherBlockEntity blockEntity) {
        if (level.f_46443_)
            return;
        if (blockEntity.launchCooldown > 0)
            blockEntity.launchCooldown--;

        // Needed after load or chunk reload, when the saved binding is not yet in the static map.
        blockEntity.ensureRegistered();
        boolean powered = level.m_276867_(pos);
        if (powered && !blockEntity.wasPowered)
            blockEntity.tryLaunch();
        blockEntity.wasPowered = powered;
    }

    public ContainerData getMenuData() {
        return menuData;
    }

    /**
     * Unregisters under the old position before storing the new one, so the launcher is never
     * listed under two guidance blocks. Passing null unbinds, because registration returns early
     * when nothing is bound.
     */
    public void setBoundGuidance(BlockPos pos) {
        unregisterConnectedLauncher();
        boundGuidance = pos;
        registerConnectedLauncher();
        m_6596_();
    }

    public Optional<BlockPos> getBoundGuidance() {
        return Optional.ofNullable(boundGuidance);
    }

    public ItemStack getMissileStack() {
        return missile;
    }

    public boolean hasMissile() {
        return !missile.m_41619_();
    }

    public MissileGuidanceMode getGuidanceMode() {
        return guidanceMode;
    }

    public void setGuidanceMode(MissileGuidanceMode mode) {
        guidanceMode = mode;
        m_6596_();
    }

    public void cycleGuidanceMode() {
        setGuidanceMode(guidanceMode.next());
    }

    public int getLaunchCooldown() {
        return launchCooldown;
    }

    /**
     * True only if the bound position currently holds an optical guidance block with a lock; an
     * unloaded or replaced block reads as no lock.
     */
    public boolean hasLockedGuidanceTarget() {
        return boundGuidance != null
                && f_58857_ != null
                && f_58857_.m_7702_(boundGuidance) instanceof OpticalGuidanceBlockEntity guidance
                && guidance.hasLockedTarget();
    }

    /**
     * Returns false with no side effects unless it runs on the server, the cooldown is zero, the
     * slot holds missile ammo, and the bound guidance block has a lock.
     */
    public boolean tryLaunch() {
        if (!(f_58857_ instanceof ServerLevel serverLevel)
                || launchCooldown > 0
                || missile.m_41619_()
                || !ModItems.isMissileAmmo(missile))
            return false;

        if (boundGuidance == null
                || !(f_58857_.m_7702_(boundGuidance) instanceof OpticalGuidanceBlockEntity guidance)
                || !guidance.hasLockedTarget())
            return false;

        long targetShip = guidance.getLockedShipId();
        // Aims at the center of the locked ship's world bounding box when the ship is found,
        // otherwise at the guidance block's stored target position.
        Optional<ShipRaycast.Hit> target = ShipRaycast.findShip(serverLevel, targetShip);
        Vec3 targetPos = target
                .map(hit -> hit.worldAabb().m_82399_())
                .orElse(guidance.getLockedTargetPos());

        // Facing and up are turned into world directions, so a launcher on a rotated ship aims
        // along its rotated axes.
        Direction facing = m_58900_().m_61143_(HorizontalFacingBlockEntityBlock.FACING);
        Vec3 forward = VSShipCoordinateUtils.getBlockEntityWorldDirection(this, facing);
        Vec3 up = VSShipCoordinateUtils.getBlockEntityWorldDirection(this, Direction.UP);
        Vec3 spawnPos = launchSpawnPos(forward, up);
        Vec3 launchDirection = launchDirection(forward, up);
        // Velocity is the launch direction scaled by launchSpeed, for example 1.75 blocks per tick
        // along a unit direction.
        MissileEntity entity = MissileEntity.createForItem(serverLevel, missile, spawnPos,
                launchDirection.m_82490_(launchSpeed()),
                targetShip, targetPos, guidanceMode, launchCoastTicks());
        serverLevel.m_7967_(entity);
        // Emptying the slot and setting the cooldown are what stop the next rising edge from
        // firing at once.
        missile = ItemStack.f_41583_;
        launchCooldown = LAUNCH_COOLDOWN_TICKS;
        m_6596_();
        // With a null player the sound plays for every nearby player.
        serverLevel.m_5594_(null, f_58858_, SoundEvents.f_11687_, SoundSource.BLOCKS, 0.9F, 0.55F);
        return true;
    }

    /**
     * Spawns one block along up and 0.5625 blocks along forward from the world position that
     * VSShipCoordinateUtils reports, so the offset follows the launcher's own axes.
     */
    protected Vec3 launchSpawnPos(Vec3 forward, Vec3 up) {
        return VSShipCoordinateUtils.getBlockEntityWorldPos(this)
                .m_82549_(up.m_82490_(1.0))
                .m_82549_(forward.m_82490_(0.5625));
    }

    /**
     * For perpendicular unit vectors this gives a 45 degree upward pitch, for example
     * (1,0,0)+(0,1,0) normalizes to about (0.707,0.707,0).
     */
    protected Vec3 launchDirection(Vec3 forward, Vec3 up) {
        return forward.m_82549_(up).m_82541_();
    }

    protected double launchSpeed() {
        return 1.75;
    }

    protected int launchCoastTicks() {
        return COAST_TICKS;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (!missile.m_41619_())
            tag.m_128365_("Missile", missile.m_41739_(new CompoundTag()));
        if (boundGuidance != null)
            tag.m_128356_("BoundGuidance", boundGuidance.m_121878_());
        tag.m_128359_("GuidanceMode", guidanceMode.serializedName());
        tag.m_128379_("WasPowered", wasPowered);
        tag.m_128405_("LaunchCooldown", launchCooldown);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Type 10 is the compound tag type, so a Missile entry of any other type loads as an empty
        // slot.
        missile = tag.m_128425_("Missile", 10) ? ItemStack.m_41712_(tag.m_128469_("Missile")) : ItemStack.f_41583_;
        boundGuidance = tag.m_128441_("BoundGuidance") ? BlockPos.m_122022_(tag.m_128454_("BoundGuidance")) : null;
        guidanceMode = MissileGuidanceMode.byName(tag.m_128461_("GuidanceMode"));
        // registeredGuidance is not restored here; the next server tick re-adds the launcher to
        // the static index.
        wasPowered = tag.m_128471_("WasPowered");
        launchCooldown = tag.m_128451_("LaunchCooldown");
    }

    @Override
    public int m_6643_() {
        return 1;
    }

    @Override
    public boolean m_7983_() {
        return missile.m_41619_();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot == 0 ? missile : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int count) {
        // Splits the removed items off the held stack; if that leaves it empty, the field is reset
        // to the shared empty stack.
        if (slot != 0 || missile.m_41619_())
            return ItemStack.f_41583_;
        ItemStack removed = missile.m_41620_(count);
        if (missile.m_41619_())
            missile = ItemStack.f_41583_;
        m_6596_();
        return removed;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        if (slot != 0)
            return ItemStack.f_41583_;
        // Returns the held stack object itself and leaves the slot empty.
        ItemStack removed = missile;
        missile = ItemStack.f_41583_;
        return removed;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        if (slot != 0)
            return;
        // Only one item is kept, so a stack of 5 is stored as a copy with count 1; the caller's
        // stack is not shrunk here.
        missile = stack.m_41619_() ? ItemStack.f_41583_ : stack.m_255036_(1);
        m_6596_();
    }

    @Override
    public boolean m_6542_(Player player) {
        // The player must be within 8 blocks of the block center, since 64 is compared with the
        // squared distance, and this object must still be the block entity at its position.
        return f_58857_ != null
                && f_58857_.m_7702_(f_58858_) == this
                && player.m_20275_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5,
                        f_58858_.m_123343_() + 0.5) <= 64.0;
    }

    @Override
    public boolean m_7013_(int slot, ItemStack stack) {
        return slot == 0 && ModItems.isMissileAmmo(stack);
    }

    @Override
    public int m_6893_() {
        return 1;
    }

    @Override
    public void m_6211_() {
        missile = ItemStack.f_41583_;
        m_6596_();
    }

    @Override
    public int[] m_7071_(Direction side) {
        return SLOTS;
    }

    @Override
    public boolean m_7155_(int slot, ItemStack stack, Direction direction) {
        return m_7983_() && m_7013_(slot, stack);
    }

    @Override
    public boolean m_7157_(int slot, ItemStack stack, Direction direction) {
        return false;
    }

    @Override
    @NotNull
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> capability, @Nullable Direction side) {
        if (capability == ForgeCapabilities.ITEM_HANDLER) {
            return itemHandler.cast();
        }
        return super.getCapability(capability, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        itemHandler.invalidate();
    }

    /**
     * Supplies eight integers, read on demand, for the menu: mode ordinal, bound flag, bound x, y
     * and z, loaded flag, lock flag and cooldown. Reordering the cases changes which index each
     * value is sent at.
     */
    private final class MissileLauncherData implements ContainerData {
        @Override
        public int m_6413_(int index) {
            return switch (index) {
                case 0 -> guidanceMode.ordinal();
                case 1 -> boundGuidance == null ? 0 : 1;
                case 2 -> boundGuidance == null ? 0 : boundGuidance.m_123341_();
                case 3 -> boundGuidance == null ? 0 : boundGuidance.m_123342_();
                case 4 -> boundGuidance == null ? 0 : boundGuidance.m_123343_();
                case 5 -> missile.m_41619_() ? 0 : 1;
                case 6 -> hasLockedGuidanceTarget() ? 1 : 0;
                case 7 -> launchCooldown;
                default -> 0;
            };
        }

        @Override
        public void m_8050_(int index, int value) {
        }

        @Override
        public int m_6499_() {
            return 8;
        }
    }

    /**
     * Returns the launchers whose current binding is guidancePos, sorted by position. Index
     * entries whose block is gone or now bound elsewhere are pruned along the way. A null level or
     * an unknown dimension or position gives an empty list.
     */
    public static List<MissileLauncherBlockEntity> connectedTo(Level level, BlockPos guidancePos) {
        List<MissileLauncherBlockEntity> launchers = new ArrayList<>();
        if (level == null)
            return launchers;
        Map<BlockPos, Set<BlockPos>> byGuidance = CONNECTED_LAUNCHERS.get(dimensionKey(level));
        if (byGuidance == null)
            return launchers;
        Set<BlockPos> positions = byGuidance.get(guidancePos);
        if (positions == null || positions.isEmpty())
            return launchers;
        // Iterates over a copy so that removing stale positions from the live set does not disturb
        // the loop.
        for (BlockPos pos : List.copyOf(positions)) {
            if (level.m_7702_(pos) instanceof MissileLauncherBlockEntity launcher
                    && launcher.getBoundGuidance().filter(guidancePos::equals).isPresent()) {
                launchers.add(launcher);
            } else {
                // Pruning can leave an empty set behind, and the empty check above treats it as
                // having no launchers.
                positions.remove(pos);
            }
        }
        // Sorting by block position makes the order independent of when launchers registered.
        launchers.sort(Comparator.comparing(BlockEntity::m_58899_));
        return launchers;
    }

    private void ensureRegistered() {
        // Registers only when bound and not already indexed under the same position, so a steady
        // tick does no map work.
        if (boundGuidance != null && !boundGuidance.equals(registeredGuidance))
            registerConnectedLauncher();
    }

    /**
     * Drops any old entry first so that a changed binding never leaves the launcher under two
     * keys; the TreeSet keeps positions unique and ordered.
     */
    private void registerConnectedLauncher() {
        if (f_58857_ == null || boundGuidance == null)
            return;
        unregisterConnectedLauncher();
        CONNECTED_LAUNCHERS
                .computeIfAbsent(dimensionKey(f_58857_), key -> new HashMap<>())
                .computeIfAbsent(boundGuidance, key -> new TreeSet<>())
                .add(f_58858_);
        registeredGuidance = boundGuidance;
    }

    /**
     * Removes this position from the set it was registered under, then drops an emptied inner set
     * and an emptied dimension map. It always ends with registeredGuidance null.
     */
    private void unregisterConnectedLauncher() {
        if (f_58857_ == null || registeredGuidance == null) {
            registeredGuidance = null;
            return;
        }
        Map<BlockPos, Set<BlockPos>> byGuidance = CONNECTED_LAUNCHERS.get(dimensionKey(f_58857_));
        if (byGuidance != null) {
            Set<BlockPos> positions = byGuidance.get(registeredGuidance);
            if (positions != null) {
                positions.remove(f_58858_);
                if (positions.isEmpty())
                    byGuidance.remove(registeredGuidance);
            }
            if (byGuidance.isEmpty())
                CONNECTED_LAUNCHERS.remove(dimensionKey(f_58857_));
        }
        registeredGuidance = null;
    }

    /**
     * Keys by the dimension's resource location text, so launchers with the same coordinates in
     * different dimensions stay apart.
     */
    private static String dimensionKey(Level level) {
        return level.m_46472_().m_135782_().toString();
    }

    @Override
    public void m_7651_() {
        // Takes the launcher out of the static index before the parent marks it removed.
        unregisterConnectedLauncher();
        super.m_7651_();
    }
}
