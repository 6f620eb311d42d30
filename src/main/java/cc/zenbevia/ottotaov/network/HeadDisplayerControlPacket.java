/*
 * Sends one control action and a long argument from client to server for the head displayer the
 * player has equipped. The handler reads the equipped head item and resolves the guidance position
 * bound to it. It calls apply only if an optical guidance block entity is at that position. The
 * meaning of value depends on the action: a mode ordinal for SET_MODE, a ship id for LOCK_TARGET,
 * and a launcher index for the two launcher actions.
 */
package cc.zenbevia.ottotaov.network;

import cc.zenbevia.ottotaov.item.HandheldMissileLauncherItem;
import cc.zenbevia.ottotaov.item.HeadDisplayerEquipment;
import cc.zenbevia.ottotaov.item.HeadDisplayerItem;
import cc.zenbevia.ottotaov.server.block.MissileLauncherBlockEntity;
import cc.zenbevia.ottotaov.server.block.OpticalGuidanceBlockEntity;
import cc.zenbevia.ottotaov.world.lock.OpticalTargetMode;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public record HeadDisplayerControlPacket(Action action, long value) {

    public enum Action { SET_MODE, LOCK_TARGET, CYCLE_LAUNCHER_MODE, FIRE_LAUNCHER }

    /**
     * setMode reads a SET_MODE value as an ordinal of this enum. MANUAL and HEAD_AIM turn
     * automatic guidance off; the other three turn it on with the matching target mode.
     */
    public enum Mode {
        MANUAL,
        HEAD_AIM,
        AIR_SUPREMACY,
        DENIAL,
        SEA_SKIMMING;

        /**
         * Wraps around at the end: SEA_SKIMMING (ordinal 4) gives (4 + 1) % 5 = 0, which is
         * MANUAL.
         */
        public Mode next() {
            Mode[] values = values();
            return values[(ordinal() + 1) % values.length];
        }
    }

    /**
     * The action comes before value, and decode reads them in that order.
     */
    public static void encode(HeadDisplayerControlPacket packet, FriendlyByteBuf buf) {
        buf.m_130068_(packet.action);
        buf.writeLong(packet.value);
    }

    public static HeadDisplayerControlPacket decode(FriendlyByteBuf buf) {
        return new HeadDisplayerControlPacket(buf.m_130066_(Action.class), buf.readLong());
    }

    public static void handle(HeadDisplayerControlPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            // head is read again inside getBoundGuidance; this copy is passed to apply so that
            // setMode and LOCK_TARGET can read or set its head-aim flag.
            ItemStack head = HeadDisplayerEquipment.getEquipped(player);
            getBoundGuidance(player).ifPresent(guidance -> apply(packet, guidance, player, head));
        });
        context.setPacketHandled(true);
    }

    private static void apply(HeadDisplayerControlPacket packet, OpticalGuidanceBlockEntity guidance, ServerPlayer player, ItemStack head) {
        switch (packet.action) {
            case SET_MODE -> setMode(guidance, head, packet.value);
            case LOCK_TARGET -> {
                // LOCK_TARGET is ignored in automatic mode. Otherwise it toggles: an existing lock
                // is cleared; with no lock, head-aim mode locks the ship id from lockFromPlayer's
                // hit, and any other mode locks the ship id sent in value.
                if (guidance.isAutomaticMode()) return;
                if (guidance.hasLockedTarget()) {
                    guidance.clearLock();
                } else if (HeadDisplayerItem.isHeadAimMode(head)) {
                    HandheldMissileLauncherItem.lockFromPlayer(player.m_9236_(), player)
                            .ifPresent(hit -> guidance.lockTargetShip(hit.shipId()));
                } else {
                    guidance.lockTargetShip(packet.value);
                }
            }
            case CYCLE_LAUNCHER_MODE -> {
                List<MissileLauncherBlockEntity> launchers = MissileLauncherBlockEntity.connectedTo(guidance.m_58904_(), guidance.m_58899_());
                // The long is range-checked before the cast, so negative values and values beyond
                // int range are ignored. With 3 connected launchers, a value of 3 does nothing.
                // The index refers to connectedTo's order, which is the same call
                // HeadDisplayerHudPacket.from uses to list launchers.
                if (packet.value >= 0 && packet.value < launchers.size()) launchers.get((int)packet.value).cycleGuidanceMode();
            }
            case FIRE_LAUNCHER -> {
                List<MissileLauncherBlockEntity> launchers = MissileLauncherBlockEntity.connectedTo(guidance.m_58904_(), guidance.m_58899_());
                if (packet.value >= 0 && packet.value < launchers.size()) launchers.get((int)packet.value).tryLaunch();
            }
        }
    }

    private static void setMode(OpticalGuidanceBlockEntity guidance, ItemStack head, long rawMode) {
        // The clamp is done on the long before the int cast, so out-of-range values snap to the
        // ends: -2 gives MANUAL, 9 gives SEA_SKIMMING, and 2 gives AIR_SUPREMACY.
        Mode mode = Mode.values()[(int)Math.max(0, Math.min(Mode.values().length - 1, rawMode))];
        // The head item's head-aim flag is true only for HEAD_AIM, so choosing any other mode
        // clears it.
        HeadDisplayerItem.setHeadAimMode(head, mode == Mode.HEAD_AIM);
        // In either manual mode, automatic guidance is toggled off only if it is currently on,
        // because the call is a toggle. The target mode is reset to AIR_SUPREMACY and any lock is
        // dropped.
        if (mode == Mode.MANUAL || mode == Mode.HEAD_AIM) {
            if (guidance.isAutomaticMode()) guidance.toggleAutomaticMode();
            guidance.setTargetMode(OpticalTargetMode.AIR_SUPREMACY);
            guidance.clearLock();
            return;
        }
        // Only the three automatic modes reach this switch; default exists to complete it, because
        // MANUAL and HEAD_AIM have already returned.
        OpticalTargetMode targetMode = switch (mode) {
            case AIR_SUPREMACY -> OpticalTargetMode.AIR_SUPREMACY;
            case DENIAL -> OpticalTargetMode.DENIAL;
            case SEA_SKIMMING -> OpticalTargetMode.SEA_SKIMMING;
            default -> OpticalTargetMode.AIR_SUPREMACY;
        };
        guidance.setTargetMode(targetMode);
        // This toggles only when automatic mode is off, so repeating SET_MODE with an automatic
        // mode keeps it on instead of flipping it.
        if (!guidance.isAutomaticMode()) guidance.toggleAutomaticMode();
    }

    /**
     * Empty when the equipped item is not a head displayer, when it has no bound position, or when
     * no optical guidance block entity stands at that position.
     */
    private static Optional<OpticalGuidanceBlockEntity> getBoundGuidance(ServerPlayer player) {
        ItemStack head = HeadDisplayerEquipment.getEquipped(player);
        if (!(head.m_41720_() instanceof HeadDisplayerItem)) return Optional.empty();
        Optional<BlockPos> bound = HeadDisplayerItem.getBoundGuidance(head);
        if (bound.isEmpty()) return Optional.empty();
        return player.m_9236_().m_7702_(bound.get()) instanceof OpticalGuidanceBlockEntity guidance
                ? Optional.of(guidance) : Optional.empty();
    }
}
