/*
 * Snapshots an optical guidance block for a head displayer HUD: its mode flags, its tracked
 * targets and its connected missile launchers. The snapshot is sent from server to client, and the
 * last one received is kept in a static field for client-side reads. from() builds a snapshot out
 * of the guidance block's menu data slots and the connectedTo launcher list. encode and decode use
 * a fixed field order, and an inactive snapshot is reduced to a single false flag. Until the first
 * active packet arrives, clientState holds INACTIVE.
 */
package cc.zenbevia.ottotaov.network;

import cc.zenbevia.ottotaov.init.ModItems;
import cc.zenbevia.ottotaov.server.block.MissileLauncherBlockEntity;
import cc.zenbevia.ottotaov.server.block.OpticalGuidanceBlockEntity;
import cc.zenbevia.ottotaov.world.entity.MissileGuidanceMode;
import cc.zenbevia.ottotaov.world.lock.OpticalTargetMode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public final class HeadDisplayerHudPacket {
    /**
     * Shared instance for "no guidance"; guidancePos is null and lockedTargetIndex is -1. decode
     * returns it for every packet whose first flag is false.
     */
    private static final HeadDisplayerHudPacket INACTIVE = new HeadDisplayerHudPacket(false, null, OpticalTargetMode.AIR_SUPREMACY, true, false, -1, 0, 0, 0, List.of(), List.of());
    /**
     * volatile makes the snapshot reference written by handle visible to reads from any thread.
     */
    private static volatile HeadDisplayerHudPacket clientState = INACTIVE;

    private final boolean active;
    private final BlockPos guidancePos;
    private final OpticalTargetMode targetMode;
    private final boolean automaticMode;
    private final boolean headAimMode;
    private final int lockedTargetIndex;
    private final int selfX;
    private final int selfY;
    private final int selfZ;
    private final List<TargetData> targets;
    private final List<LauncherData> launchers;

    public HeadDisplayerHudPacket(boolean active, BlockPos guidancePos, OpticalTargetMode targetMode,
        boolean automaticMode, boolean headAimMode, int lockedTargetIndex, int selfX, int selfY, int selfZ,
        List<TargetData> targets, List<LauncherData> launchers) {
        this.active = active;
        this.guidancePos = guidancePos;
        this.targetMode = targetMode;
        this.automaticMode = automaticMode;
        this.headAimMode = headAimMode;
        this.lockedTargetIndex = lockedTargetIndex;
        this.selfX = selfX;
        this.selfY = selfY;
        this.selfZ = selfZ;
        // List.copyOf gives immutable copies and throws on null lists or elements, so the getters
        // can return these lists directly.
        this.targets = List.copyOf(targets);
        this.launchers = List.copyOf(launchers);
    }

    public static HeadDisplayerHudPacket inactive() { return INACTIVE; }

    public static HeadDisplayerHudPacket from(OpticalGuidanceBlockEntity guidance, boolean headAimMode) {
        ContainerData data = guidance.getMenuData();
        // Slot 4 holds the target count, clamped into [0, MAX_SYNC_TARGETS]. The other slots read
        // here are 0 (target mode ordinal), 1 (automatic when non-zero), 3 (locked target index)
        // and 5–7 (self x, y, z).
        int count = Math.max(0, Math.min(OpticalGuidanceBlockEntity.MAX_SYNC_TARGETS, data.m_6413_(4)));
        List<TargetData> targets = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Each target occupies 7 data slots starting at index 9
            int base = OpticalGuidanceBlockEntity.TARGET_DATA_BASE + i * OpticalGuidanceBlockEntity.TARGET_DATA_STRIDE;
            // For target i, offsets 1 to 5 from base + i·stride give x, y, z, relativeX and
            // relativeZ. The ship id and AI flag come from guidance methods rather than from data
            // slots.
            targets.add(new TargetData(guidance.targetShipId(i), data.m_6413_(base + 1), data.m_6413_(base + 2),
                data.m_6413_(base + 3), data.m_6413_(base + 4), data.m_6413_(base + 5), guidance.isAiTarget(i)));
        }
        List<MissileLauncherBlockEntity> connected = MissileLauncherBlockEntity.connectedTo(guidance.m_58904_(), guidance.m_58899_());
        // Only the first MAX_SYNC_LAUNCHERS of the connectedTo list are taken, in that list's
        // order, so a launcher index from the HUD lines up with the server's list.
        int launcherCount = Math.min(OpticalGuidanceBlockEntity.MAX_SYNC_LAUNCHERS, connected.size());
        List<LauncherData> launchers = new ArrayList<>(launcherCount);
        for (int i = 0; i < launcherCount; i++) {
            MissileLauncherBlockEntity launcher = connected.get(i);
            launchers.add(new LauncherData(launcher.m_58899_(), launcher.getGuidanceMode(), missileTypeId(launcher.getMissileStack()), launcher.hasLockedGuidanceTarget(), launcher.getLaunchCooldown()));
        }
        return new HeadDisplayerHudPacket(true, guidance.m_58899_(), OpticalTargetMode.byOrdinal(data.m_6413_(0)),
            data.m_6413_(1) != 0, headAimMode, data.m_6413_(3), data.m_6413_(5), data.m_6413_(6), data.m_6413_(7), targets, launchers);
    }

    /**
     * Maps the loaded missile to the small int sent as LauncherData.missileType. Both an empty
     * stack and any other item give 0.
     */
    private static int missileTypeId(ItemStack stack) {
        if (stack.m_150930_(ModItems.MISSILE.get())) return 1;
        if (stack.m_150930_(ModItems.HEAVY_AA_MISSILE.get())) return 2;
        if (stack.m_150930_(ModItems.ANTI_SHIP_MISSILE.get())) return 3;
        if (stack.m_150930_(ModItems.HARPON_ANTI_SHIP_MISSILE.get())) return 4;
        return 0;
    }

    /**
     * Field order here must match decode exactly. An inactive snapshot writes only the false flag,
     * and decode stops after reading it.
     */
    public static void encode(HeadDisplayerHudPacket packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.active);
        if (!packet.active) return;
        buf.m_130064_(packet.guidancePos);
        buf.m_130068_(packet.targetMode);
        buf.writeBoolean(packet.automaticMode);
        buf.writeBoolean(packet.headAimMode);
        buf.writeInt(packet.lockedTargetIndex);
        buf.writeInt(packet.selfX);
        buf.writeInt(packet.selfY);
        buf.writeInt(packet.selfZ);
        // Count prefix for the target list; the launcher list uses the same layout further down.
        buf.m_130130_(packet.targets.size());
        for (TargetData target : packet.targets) {
            buf.writeLong(target.shipId());
            buf.writeInt(target.x()); buf.writeInt(target.y()); buf.writeInt(target.z());
            buf.writeInt(target.relativeX()); buf.writeInt(target.relativeZ()); buf.writeBoolean(target.ai());
        }
        buf.m_130130_(packet.launchers.size());
        for (LauncherData launcher : packet.launchers) {
            buf.m_130064_(launcher.pos()); buf.m_130068_(launcher.guidanceMode());
            buf.m_130130_(launcher.missileType()); buf.writeBoolean(launcher.hasLock()); buf.m_130130_(launcher.cooldown());
        }
    }

    public static HeadDisplayerHudPacket decode(FriendlyByteBuf buf) {
        if (!buf.readBoolean()) return inactive();
        BlockPos pos = buf.m_130135_();
        OpticalTargetMode mode = buf.m_130066_(OpticalTargetMode.class);
        boolean automatic = buf.readBoolean();
        boolean headAim = buf.readBoolean();
        int lockedTargetIndex = buf.readInt();
        int selfX = buf.readInt(); int selfY = buf.readInt(); int selfZ = buf.readInt();
        // Clamped to the same cap that from() applies. Math.max keeps the ArrayList capacity
        // non-negative, and a negative count makes the loop run zero times.
        int count = Math.min(buf.m_130242_(), OpticalGuidanceBlockEntity.MAX_SYNC_TARGETS);
        List<TargetData> targets = new ArrayList<>(Math.max(0, count));
        for (int i = 0; i < count; i++) {
            targets.add(new TargetData(buf.readLong(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readBoolean()));
        }
        int launcherCount = Math.min(buf.m_130242_(), OpticalGuidanceBlockEntity.MAX_SYNC_LAUNCHERS);
        List<LauncherData> launchers = new ArrayList<>(Math.max(0, launcherCount));
        for (int i = 0; i < launcherCount; i++) {
            launchers.add(new LauncherData(buf.m_130135_(), buf.m_130066_(MissileGuidanceMode.class), buf.m_130242_(), buf.readBoolean(), buf.m_130242_()));
        }
        return new HeadDisplayerHudPacket(true, pos, mode, automatic, headAim, lockedTargetIndex, selfX, selfY, selfZ, targets, launchers);
    }

    /**
     * The whole snapshot is replaced rather than merged, so receiving an inactive packet clears
     * every HUD field.
     */
    public static void handle(HeadDisplayerHudPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> clientState = packet);
        context.setPacketHandled(true);
    }

    /**
     * Latest received snapshot, or INACTIVE if none has arrived.
     */
    public static HeadDisplayerHudPacket clientState() { return clientState; }
    public boolean active() { return active; }
    public BlockPos guidancePos() { return guidancePos; }
    public OpticalTargetMode targetMode() { return targetMode; }
    public boolean automaticMode() { return automaticMode; }
    public boolean headAimMode() { return headAimMode; }
    public int lockedTargetIndex() { return lockedTargetIndex; }
    public int selfX() { return selfX; }
    public int selfY() { return selfY; }
    public int selfZ() { return selfZ; }
    public List<TargetData> targets() { return targets; }
    public List<LauncherData> launchers() { return launchers; }

    public record TargetData(long shipId, int x, int y, int z, int relativeX, int relativeZ, boolean ai) {}
    public record LauncherData(BlockPos pos, MissileGuidanceMode guidanceMode, int missileType, boolean hasLock, int cooldown) {}
}
