/*
 * Keeps a captured region of blocks and puts missing ones back one at a time, paying for each with
 * an item drawn from adjacent containers. Saving snapshots the selection box, given as offsets and
 * sizes relative to this block, into named blueprint storage. Each server tick then decides
 * whether the block should be ACTIVE (working, blueprint present, enough energy, no redstone).
 * While it is active, the tick drains idle energy and, every configured number of ticks, places
 * the first blueprint block whose spot is air. All settings and status go into the save tag, which
 * doubles as the client update tag, so the screen and bounds rendering see the server's values.
 */
package cc.zenbevia.ottotaov.server.block;

import cc.zenbevia.ottotaov.Energy;
import cc.zenbevia.ottotaov.ModConfig;
import cc.zenbevia.ottotaov.OttoTaov;
import cc.zenbevia.ottotaov.init.ModBlockEntity;

import java.io.IOException;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

public class NemeRepairSystemBlockEntity extends BlockEntity {
    /**
     * Both ids are looked up in the item registry on every repair attempt. If either item is not
     * registered, blocks needing it are simply skipped.
     */
    private static final ResourceLocation REPAIR_SCRAP_ID = ResourceLocation.m_135820_("taov_core:repair_scrap");
    private static final ResourceLocation REPAIR_MECHANISM_ID = ResourceLocation.m_135820_("taov_core:repair_mechanism");

    /**
     * The defaults centre the box on the block. X and Z run from -31 to +31 (63 blocks), and Y
     * runs from -15 to +15 (31 blocks).
     */
    public static final int DEFAULT_OFFSET_X = -31;
    public static final int DEFAULT_OFFSET_Y = -15;
    public static final int DEFAULT_OFFSET_Z = -31;
    public static final int DEFAULT_SIZE_X = 63;
    public static final int DEFAULT_SIZE_Y = 31;
    public static final int DEFAULT_SIZE_Z = 63;

    private Energy energyStorage;
    /**
     * The optional keeps the storage it first resolves, so load sets the energy of that same
     * storage instead of installing a new one.
     */
    private final LazyOptional<IEnergyStorage> energyHandler = LazyOptional.of(() -> this.energyStorage);

    /**
     * Set by the block from neighbour updates and saved; while true, the machine stays inactive
     * whatever else holds.
     */
    private boolean hasRedstoneSignal;
    /**
     * Counts active ticks since the last repair attempt. It resets to zero whenever the machine is
     * inactive or a new blueprint is saved, and it is saved so a countdown survives reloading.
     */
    private int tickCounter;

    private int offsetX = DEFAULT_OFFSET_X;
    private int offsetY = DEFAULT_OFFSET_Y;
    private int offsetZ = DEFAULT_OFFSET_Z;
    private int sizeX = DEFAULT_SIZE_X;
    private int sizeY = DEFAULT_SIZE_Y;
    private int sizeZ = DEFAULT_SIZE_Z;
    private boolean showBounds;
    private boolean working = true;
    private String blueprintName = "";
    /**
     * blueprintName is the storage key of the current snapshot, empty when there is none.
     * blueprintFound caches whether storage still holds that key and is refreshed by
     * updateActiveState.
     */
    private boolean blueprintFound;

    public NemeRepairSystemBlockEntity(BlockPos blockPos, BlockState blockState) {
        super(ModBlockEntity.NEME_REPAIR_SYSTEM.get(), blockPos, blockState);
        // Capacity comes from config at creation time, so a later config change affects only
        // entities created afterwards.
        this.energyStorage = new Energy(ModConfig.NEME_REPAIR_ENERGY_CAPACITY.get(), Integer.MAX_VALUE, 0);
    }

    public int getOffsetX() {
        return this.offsetX;
    }

    public int getOffsetY() {
        return this.offsetY;
    }

    public int getOffsetZ() {
        return this.offsetZ;
    }

    public int getSizeX() {
        return this.sizeX;
    }

    public int getSizeY() {
        return this.sizeY;
    }

    public int getSizeZ() {
        return this.sizeZ;
    }

    public boolean isShowingBounds() {
        return this.showBounds;
    }

    public boolean isWorking() {
        return this.working;
    }

    public String getBlueprintDisplayName() {
        // Shows a placeholder both when no blueprint was saved and when the saved one has vanished
        // from storage.
        return this.blueprintName.isEmpty() || !this.blueprintFound ? "not found" : this.blueprintName;
    }

    /**
     * Offsets are clamped to plus or minus the configured limit, and sizes to 1 through the limit.
     * With a limit of 32, an offset of -40 becomes -32 and a size of 0 becomes 1. The values are
     * synced before the active state is re-evaluated, since working may have changed.
     */
    public void applySettings(int offsetX, int offsetY, int offsetZ, int sizeX, int sizeY, int sizeZ, boolean showBounds, boolean working) {
        int limit = ModConfig.NEME_REPAIR_MAX_SIZE.get();
        this.offsetX = Mth.m_14045_(offsetX, -limit, limit);
        this.offsetY = Mth.m_14045_(offsetY, -limit, limit);
        this.offsetZ = Mth.m_14045_(offsetZ, -limit, limit);
        this.sizeX = Mth.m_14045_(sizeX, 1, limit);
        this.sizeY = Mth.m_14045_(sizeY, 1, limit);
        this.sizeZ = Mth.m_14045_(sizeZ, 1, limit);
        this.showBounds = showBounds;
        this.working = working;
        this.setChangedAndSync();
        this.updateActiveState();
    }

    /**
     * Returns false when there is no server level. The old blueprint is deleted first, so a failed
     * capture or save leaves the machine with no blueprint rather than a stale one. A false result
     * from save and an IOException both clear the name. Only the exception is logged and reported
     * to the player, and only when a player is given.
     */
    public boolean saveBlueprint(@Nullable ServerPlayer player) {
        if (!(this.f_58857_ instanceof ServerLevel serverLevel)) {
            return false;
        }

        String oldName = this.blueprintName;
        if (!oldName.isEmpty()) {
            NemeRepairBlueprintStorage.delete(serverLevel, oldName);
        }

        // The new name comes from storage for this position, and the box captured is exactly the
        // one the render box outlines without its margin.
        String newName = NemeRepairBlueprintStorage.createName(serverLevel, this.f_58858_);
        BlockPos start = this.getSelectionStart();
        Vec3i size = new Vec3i(this.sizeX, this.sizeY, this.sizeZ);
        NemeRepairBlueprintStorage.Blueprint blueprint = NemeRepairBlueprintStorage.capture(serverLevel, start, size);

        try {
            if (!NemeRepairBlueprintStorage.save(serverLevel, newName, blueprint)) {
                this.blueprintName = "";
                this.blueprintFound = false;
                this.setChangedAndSync();
                return false;
            }

            this.blueprintName = newName;
            this.blueprintFound = true;
            // Restarts the repair countdown so the first repair against the new snapshot waits a
            // full interval.
            this.tickCounter = 0;
            this.setChangedAndSync();
            this.updateActiveState();
            return true;
        } catch (IOException e) {
            this.blueprintName = "";
            this.blueprintFound = false;
            this.setChangedAndSync();
            OttoTaov.LOGGER.warn("Failed to save Neme Repair System blueprint at {}", this.f_58858_, e);
            if (player != null) {
                player.m_213846_(Component.m_237113_("Neme Repair System save failed"));
            }
            return false;
        }
    }

    /**
     * Storage is touched only on the server and only when a name exists. The fields are cleared on
     * any side, but they are only marked for saving, not sent to clients.
     */
    public void deleteBlueprint() {
        if (this.f_58857_ != null && !this.f_58857_.f_46443_ && !this.blueprintName.isEmpty()) {
            NemeRepairBlueprintStorage.delete(this.f_58857_, this.blueprintName);
        }

        this.blueprintName = "";
        this.blueprintFound = false;
        this.m_6596_();
    }

    /**
     * On the server, the block is active only when working, blueprint found, energy available and
     * no redstone all hold. A configured idle drain of zero or less counts as always having
     * energy. With a drain of 5, a store holding 4 gives false.
     */
    public void updateActiveState() {
        if (this.f_58857_ == null || this.f_58857_.f_46443_) {
            return;
        }

        boolean hasBlueprint = this.refreshBlueprintStatus();
        int idleDrain = ModConfig.NEME_REPAIR_IDLE_DRAIN.get();
        boolean hasEnergy = idleDrain <= 0 || this.energyStorage.getEnergyStored() >= idleDrain;
        boolean shouldBeActive = this.working && hasBlueprint && hasEnergy && !this.hasRedstoneSignal;

        BlockState currentState = this.f_58857_.m_8055_(this.f_58858_);
        // Stops when the state here lacks ACTIVE, for example while the block is being replaced.
        if (!currentState.m_61138_(NemeRepairSystemBlock.ACTIVE)) {
            return;
        }

        boolean isActive = currentState.m_61143_(NemeRepairSystemBlock.ACTIVE);
        // Writes only on a change, because tick calls this every tick and setting the block each
        // time would notify neighbours constantly. Flag 3 notifies neighbours and sends the change
        // to clients.
        if (isActive != shouldBeActive) {
            BlockState newState = currentState.m_61124_(NemeRepairSystemBlock.ACTIVE, shouldBeActive);
            this.f_58857_.m_7731_(this.f_58858_, newState, 3);
            this.f_58857_.m_7260_(this.f_58858_, currentState, newState, 3);
        }
    }

    public void setRedstoneSignal(boolean hasSignal) {
        // Acts only on a change, so repeated updates with the same signal cost nothing. A change
        // is synced and the active state re-checked.
        if (this.hasRedstoneSignal != hasSignal) {
            this.hasRedstoneSignal = hasSignal;
            this.setChangedAndSync();
            this.updateActiveState();
        }
    }

    @NotNull
    @Override
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // The energy storage is exposed on every side, and any other capability is left to the
        // parent.
        if (cap == ForgeCapabilities.ENERGY) {
            return this.energyHandler.cast();
        }

        return super.getCapability(cap, side);
    }

    @Override
    protected void m_183515_(@NotNull CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("Energy", this.energyStorage.getEnergyStored());
        tag.m_128379_("HasRedstone", this.hasRedstoneSignal);
        tag.m_128405_("TickCounter", this.tickCounter);
        tag.m_128405_("OffsetX", this.offsetX);
        tag.m_128405_("OffsetY", this.offsetY);
        tag.m_128405_("OffsetZ", this.offsetZ);
        tag.m_128405_("SizeX", this.sizeX);
        tag.m_128405_("SizeY", this.sizeY);
        tag.m_128405_("SizeZ", this.sizeZ);
        tag.m_128379_("ShowBounds", this.showBounds);
        tag.m_128379_("Working", this.working);
        tag.m_128359_("BlueprintName", this.blueprintName);
        tag.m_128379_("BlueprintFound", this.blueprintFound);
    }

    @Override
    public void m_142466_(@NotNull CompoundTag tag) {
        super.m_142466_(tag);
        // The storage is kept, as the energy capability may already hand it out.
        this.energyStorage.setEnergy(tag.m_128451_("Energy"));
        this.hasRedstoneSignal = tag.m_128471_("HasRedstone");
        this.tickCounter = tag.m_128451_("TickCounter");
        // Re-clamps against the current config limit, so a lowered limit also applies to blocks
        // loaded from older saves. Absent keys fall back to the defaults.
        int limit = ModConfig.NEME_REPAIR_MAX_SIZE.get();
        this.offsetX = tag.m_128441_("OffsetX") ? Mth.m_14045_(tag.m_128451_("OffsetX"), -limit, limit) : DEFAULT_OFFSET_X;
        this.offsetY = tag.m_128441_("OffsetY") ? Mth.m_14045_(tag.m_128451_("OffsetY"), -limit, limit) : DEFAULT_OFFSET_Y;
        this.offsetZ = tag.m_128441_("OffsetZ") ? Mth.m_14045_(tag.m_128451_("OffsetZ"), -limit, limit) : DEFAULT_OFFSET_Z;
        this.sizeX = tag.m_128441_("SizeX") ? Mth.m_14045_(tag.m_128451_("SizeX"), 1, limit) : DEFAULT_SIZE_X;
        this.sizeY = tag.m_128441_("SizeY") ? Mth.m_14045_(tag.m_128451_("SizeY"), 1, limit) : DEFAULT_SIZE_Y;
        this.sizeZ = tag.m_128441_("SizeZ") ? Mth.m_14045_(tag.m_128451_("SizeZ"), 1, limit) : DEFAULT_SIZE_Z;
        this.showBounds = tag.m_128471_("ShowBounds");
        // A missing Working key means true, matching the field's initial value, so tags without it
        // load as a working machine.
        this.working = !tag.m_128441_("Working") || tag.m_128471_("Working");
        this.blueprintName = tag.m_128461_("BlueprintName");
        this.blueprintFound = tag.m_128471_("BlueprintFound");
        this.m_6596_();
    }

    @Override
    @NotNull
    public CompoundTag m_5995_() {
        // Uses the full save tag so the client copy holds every setting and the blueprint status.
        CompoundTag tag = super.m_5995_();
        this.m_183515_(tag);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        // The packet is built from this entity's update tag, which is the save tag above.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        // Runs the full load on the client, including energy and the clamped settings, so client
        // and server read the same fields.
        this.m_142466_(tag);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // The energy optional is invalidated along with the parent's, so holders of it drop the
        // storage when this entity goes away.
        this.energyHandler.invalidate();
    }

    /**
     * Spans the selection from its start corner by the three sizes, grown by one block on every
     * side. With the defaults and the block at the origin, it runs from -32 to 33 in X and Z.
     */
    public AABB getRenderBoundingBox() {
        BlockPos start = this.getSelectionStart();
        return new AABB(
                start.m_123341_(),
                start.m_123342_(),
                start.m_123343_(),
                start.m_123341_() + this.sizeX,
                start.m_123342_() + this.sizeY,
                start.m_123343_() + this.sizeZ
        ).m_82400_(1.0D);
    }

    /**
     * This runs on the server only. The state is re-evaluated first, so energy, blueprint or
     * redstone changes take effect the same tick. While active, it drains idle energy each tick
     * and counts up, and at the configured interval it resets and tries one repair. With an
     * interval of 20, that is at most one block per 20 active ticks.
     */
    public void tick() {
        if (this.f_58857_ == null || this.f_58857_.f_46443_) {
            return;
        }

        this.updateActiveState();

        BlockState state = this.m_58900_();
        // Reads the state after updateActiveState may have changed it, and an inactive block
        // restarts the countdown from zero.
        if (!state.m_61138_(NemeRepairSystemBlock.ACTIVE) || !state.m_61143_(NemeRepairSystemBlock.ACTIVE)) {
            this.tickCounter = 0;
            return;
        }

        this.drainIdleEnergy();
        this.tickCounter++;
        if (this.tickCounter >= ModConfig.NEME_REPAIR_CHECK_INTERVAL.get()) {
            this.tickCounter = 0;
            this.repairOneMissingBlock();
        }
    }

    private boolean refreshBlueprintStatus() {
        // An empty name counts as absent without asking storage. A changed result is saved and
        // synced so the screen shows it.
        boolean found = !this.blueprintName.isEmpty()
                && NemeRepairBlueprintStorage.hasBlueprint(this.f_58857_, this.blueprintName);

        if (this.blueprintFound != found) {
            this.blueprintFound = found;
            this.setChangedAndSync();
        }

        return found;
    }

    /**
     * Walks blueprint blocks in their stored order and places at most one. It picks the first
     * whose target is loaded and air and whose material can be drawn. Targets are this block plus
     * the current offsets plus the stored relative position, so changing offsets after saving
     * moves where the copy is rebuilt.
     */
    private void repairOneMissingBlock() {
        if (!(this.f_58857_ instanceof ServerLevel serverLevel)) {
            return;
        }

        NemeRepairBlueprintStorage.Blueprint blueprint = NemeRepairBlueprintStorage.get(serverLevel, this.blueprintName);
        // A blueprint that storage no longer has marks the status lost and deactivates the machine
        // at once.
        if (blueprint == null) {
            this.blueprintFound = false;
            this.setChangedAndSync();
            this.updateActiveState();
            return;
        }

        for (NemeRepairBlueprintStorage.BlueprintBlock block : blueprint.blocks()) {
            BlockPos targetPos = this.f_58858_.m_7918_(
                    this.offsetX + block.relativePos().m_123341_(),
                    this.offsetY + block.relativePos().m_123342_(),
                    this.offsetZ + block.relativePos().m_123343_()
            );

            // Unloaded positions and any position not air are left alone, so the machine only
            // fills gaps and never overwrites.
            if (!serverLevel.m_46749_(targetPos) || !serverLevel.m_8055_(targetPos).m_60795_()) {
                continue;
            }

            Item repairMaterial = this.getRequiredRepairMaterial(block.state(), block.blockEntityData());
            if (repairMaterial == null) {
                continue;
            }

            // Exactly one matching item is taken before placing; if no neighbour has one, the next
            // blueprint block is tried.
            ItemStack consumedMaterial = this.extractFromNeighborContainers(stack -> stack.m_150930_(repairMaterial));
            if (consumedMaterial.m_41619_()) {
                continue;
            }

            Item placedItem = block.state().m_60734_().m_5456_();
            // Blocks with no item form use a copy of the consumed material as the stack passed to
            // placement.
            ItemStack placedStack = placedItem == Items.f_41852_ ? consumedMaterial.m_41777_() : new ItemStack(placedItem);
            NemeRepairBlockEntityData.place(serverLevel, targetPos, block.state(), block.blockEntityData(), placedStack);
            this.m_6596_();
            return;
        }
    }

    @Nullable
    private Item getRequiredRepairMaterial(BlockState state, @Nullable CompoundTag blockEntityData) {
        // A block with a block entity, or with non-empty stored block entity data, needs the
        // mechanism, and every other block takes scrap. A null id, or an item the registry returns
        // as null or air, yields null, which makes the caller skip that block.
        ResourceLocation itemId = this.requiresRepairMechanism(state, blockEntityData)
                ? REPAIR_MECHANISM_ID
                : REPAIR_SCRAP_ID;
        if (itemId == null) {
            return null;
        }

        Item item = ForgeRegistries.ITEMS.getValue(itemId);
        return item == null || item == Items.f_41852_ ? null : item;
    }

    private boolean requiresRepairMechanism(BlockState state, @Nullable CompoundTag blockEntityData) {
        return state.m_155947_() || (blockEntityData != null && !blockEntityData.m_128456_());
    }

    private ItemStack extractFromNeighborContainers(Predicate<ItemStack> predicate) {
        // Checks the four horizontal neighbours in the order Direction.Plane.HORIZONTAL gives,
        // taking one item from the first match. Each neighbour's item-handler capability is asked
        // from the side facing this block. The plain container interface is tried only when the
        // handler gives nothing.
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockEntity blockEntity = this.f_58857_.m_7702_(this.f_58858_.m_121945_(direction));
            if (blockEntity == null) {
                continue;
            }

            ItemStack fromHandler = this.extractFromItemHandler(blockEntity, direction.m_122424_(), predicate);
            if (!fromHandler.m_41619_()) {
                return fromHandler;
            }

            if (blockEntity instanceof Container container) {
                ItemStack fromContainer = this.extractFromContainer(container, predicate);
                if (!fromContainer.m_41619_()) {
                    blockEntity.m_6596_();
                    return fromContainer;
                }
            }
        }

        return ItemStack.f_41583_;
    }

    private ItemStack extractFromItemHandler(BlockEntity blockEntity, Direction side, Predicate<ItemStack> predicate) {
        IItemHandler handler = blockEntity.getCapability(ForgeCapabilities.ITEM_HANDLER, side).orElse(null);
        if (handler == null) {
            return ItemStack.f_41583_;
        }

        for (int slot = 0; slot < handler.getSlots(); slot++) {
            ItemStack stack = handler.getStackInSlot(slot);
            if (!stack.m_41619_() && predicate.test(stack)) {
                // This is a real extraction of one item, not a simulation. The result is checked
                // again because a handler may refuse to give what it shows.
                ItemStack extracted = handler.extractItem(slot, 1, false);
                if (!extracted.m_41619_()) {
                    blockEntity.m_6596_();
                    return extracted;
                }
            }
        }

        return ItemStack.f_41583_;
    }

    private ItemStack extractFromContainer(Container container, Predicate<ItemStack> predicate) {
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            ItemStack stack = container.m_8020_(slot);
            if (!stack.m_41619_() && predicate.test(stack)) {
                // Removes a single item, and the returned stack is checked since a container may
                // yield nothing.
                ItemStack removed = container.m_7407_(slot, 1);
                if (!removed.m_41619_()) {
                    container.m_6596_();
                    return removed;
                }
            }
        }

        return ItemStack.f_41583_;
    }

    /**
     * Takes the configured drain per active tick. If less energy remains, the store is emptied
     * rather than left short, so a drain of 10 with 7 stored leaves 0. A drain of zero or less
     * does nothing.
     */
    private void drainIdleEnergy() {
        int idleDrain = ModConfig.NEME_REPAIR_IDLE_DRAIN.get();
        if (idleDrain <= 0) {
            return;
        }

        if (this.energyStorage.getEnergyStored() >= idleDrain) {
            this.energyStorage.consumeEnergy(idleDrain);
        } else {
            this.energyStorage.setEnergy(0);
        }

        this.m_6596_();
    }

    /**
     * This block moved by the offsets. With the defaults and the block at (100, 64, 100), the
     * start is (69, 49, 69).
     */
    private BlockPos getSelectionStart() {
        return this.f_58858_.m_7918_(this.offsetX, this.offsetY, this.offsetZ);
    }

    /**
     * Marks the entity for saving, then sends a block update whose old and new states are the
     * same. That makes the level send this entity's update packet to clients near the block.
     */
    private void setChangedAndSync() {
        this.m_6596_();
        if (this.f_58857_ != null) {
            BlockState state = this.f_58857_.m_8055_(this.f_58858_);
            this.f_58857_.m_7260_(this.f_58858_, state, state, 3);
        }
    }
}
