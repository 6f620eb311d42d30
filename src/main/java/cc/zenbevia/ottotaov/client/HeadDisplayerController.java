/*
 * Turns the head-display keybinds into local selection state (radar range, chosen launcher,
 * manually chosen target) and into control packets sent to the server. At the end of each client
 * tick, ForgeEvents calls handleClientTick, which reads the latest HUD packet state. If the player
 * or level is missing, f_91080_ is set, no head displayer is equipped, or the state is inactive,
 * it discards queued key presses and clears the selection. Otherwise reconcileSelection first
 * brings the cached indices in line with the current target and launcher lists, and then each key
 * is handled in a fixed order. The overlay reads displayRange, selectedLauncher and manualTarget
 * when drawing. The chosen target is kept both as a list index and as a ship id, so its index can
 * be found again when the list changes.
 */
package cc.zenbevia.ottotaov.client;

import cc.zenbevia.ottotaov.item.HandheldMissileLauncherItem;
import cc.zenbevia.ottotaov.item.HeadDisplayerEquipment;
import cc.zenbevia.ottotaov.item.HeadDisplayerItem;
import cc.zenbevia.ottotaov.network.HeadDisplayerControlPacket;
import cc.zenbevia.ottotaov.network.HeadDisplayerHudPacket;
import cc.zenbevia.ottotaov.network.ModNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public final class HeadDisplayerController {
    /**
     * The range key steps through these radar ranges in order: 256, 512, 1024, then 128, and back
     * to 256. Index 0 is the default that reconcileSelection restores.
     */
    private static final int[] DISPLAY_RANGES = {256, 512, 1024, 128};
    /**
     * Stays in bounds through the modulo in handleClientTick. resetSelection leaves it unchanged,
     * so the range survives periods when the display is inactive.
     */
    private static int displayRangeIndex = 0;
    /**
     * Index into state.launchers(), or -1 for none. It is sent as the value of the launcher
     * actions.
     */
    private static int selectedLauncher = -1;
    /**
     * Index into state.targets(), or -1 for none. It is only meaningful together with
     * selectedTargetId.
     */
    private static int manualTarget = -1;
    /**
     * Ship id of the manual target, or null. It lets reconcileSelection find the target again
     * after the list is reordered.
     */
    private static Long selectedTargetId = null;
    /**
     * -1 never equals a list size, so the first active tick always runs the launcher-count
     * reconciliation.
     */
    private static int lastLauncherCount = -1;
    /**
     * Null makes the first active state count as a new guidancePos, which triggers the full reset
     * in reconcileSelection.
     */
    private static BlockPos lastGuidancePos = null;

    private HeadDisplayerController() {}

    public static int displayRange() {
        return DISPLAY_RANGES[displayRangeIndex];
    }

    public static int selectedLauncher() {
        return selectedLauncher;
    }

    public static int manualTarget() {
        return manualTarget;
    }

    public static void handleClientTick() {
        Minecraft mc = Minecraft.m_91087_();
        HeadDisplayerHudPacket state = HeadDisplayerHudPacket.clientState();
        // Draining the keys here means presses made while inactive are thrown away rather than
        // acted on at the next active tick.
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91080_ != null || !hasHeadDisplayer(mc) || !state.active()) {
            drainKeys();
            resetSelection();
            return;
        }

        // Must run before the key handling so that every index used below refers to the current
        // lists.
        reconcileSelection(state);

        while (ClientKeybinds.HEAD_RANGE_KEY.m_90859_()) {
            // The modulo wraps the last entry back to the first: index 3 (128) + 1 gives 4 % 4 = 0
            // (256).
            displayRangeIndex = (displayRangeIndex + 1) % DISPLAY_RANGES.length;
        }

        while (ClientKeybinds.HEAD_MODE_KEY.m_90859_()) {
            // The next mode is taken from the server-reported state, which does not change inside
            // this loop. Several presses in one tick therefore all send the same next mode.
            HeadDisplayerControlPacket.Mode next = currentMode(state).next();
            send(HeadDisplayerControlPacket.Action.SET_MODE, next.ordinal());
        }

        while (ClientKeybinds.HEAD_TARGET_KEY.m_90859_()) {
            // Cycling only works in plain manual mode. With 3 targets, -1 steps to floorMod(0, 3)
            // = 0, and 2 wraps back to 0.
            if (!state.automaticMode() && !state.headAimMode()) {
                int count = state.targets().size();
                if (count == 0) {
                    manualTarget = -1;
                    selectedTargetId = null;
                } else {
                    manualTarget = Math.floorMod(manualTarget + 1, count);
                    selectedTargetId = state.targets().get(manualTarget).shipId();
                }
            }
        }

        // In head-aim mode the target under the player's view is selected
        if (state.headAimMode() && !state.automaticMode() && state.lockedTargetIndex() < 0) {
            // Runs on every qualifying tick and overwrites any index chosen with the target key.
            // If nothing is hit, or the hit ship id is not in targets(), the result is -1.
            manualTarget = HandheldMissileLauncherItem.lockFromPlayer(mc.f_91073_, mc.f_91074_).map(hit -> {
                for (int i = 0; i < state.targets().size(); i++) {
                    if (state.targets().get(i).shipId() == hit.shipId()) return i;
                }
                return -1;
            }).orElse(-1);
            selectedTargetId = manualTarget < 0 ? null : state.targets().get(manualTarget).shipId();
        }

        while (ClientKeybinds.HEAD_LOCK_KEY.m_90859_()) {
            // When a lock exists but nothing is selected, the value sent is -1L instead of a ship
            // id.
            if (!state.automaticMode() && (state.lockedTargetIndex() >= 0 || manualTarget >= 0)) {
                send(HeadDisplayerControlPacket.Action.LOCK_TARGET,
                        manualTarget < 0 ? -1L : state.targets().get(manualTarget).shipId());
            }
        }

        while (ClientKeybinds.HEAD_LAUNCHER_KEY.m_90859_()) {
            if (!state.launchers().isEmpty()) {
                // Starting from -1, floorMod(0, n) selects index 0. From the last index it wraps
                // to 0.
                selectedLauncher = Math.floorMod(selectedLauncher + 1, state.launchers().size());
            }
        }

        while (ClientKeybinds.HEAD_LAUNCHER_MODE_KEY.m_90859_()) {
            // The value sent is the list index, and it is only sent while that index is inside the
            // current launcher list.
            if (selectedLauncher >= 0 && selectedLauncher < state.launchers().size()) {
                send(HeadDisplayerControlPacket.Action.CYCLE_LAUNCHER_MODE, selectedLauncher);
            }
        }

        while (ClientKeybinds.HEAD_FIRE_KEY.m_90859_()) {
            if (selectedLauncher >= 0 && selectedLauncher < state.launchers().size()) {
                send(HeadDisplayerControlPacket.Action.FIRE_LAUNCHER, selectedLauncher);
            }
        }
    }

    private static void reconcileSelection(HeadDisplayerHudPacket state) {
        // A different guidancePos restarts the selection from the server's state: the default
        // launcher, the server-locked target and the first range.
        if (!state.guidancePos().equals(lastGuidancePos)) {
            lastGuidancePos = state.guidancePos();
            // The default is the third launcher, or the last one if there are fewer; for example,
            // 2 launchers gives index 1. A non-negative locked index must be inside targets() for
            // the lookup below to succeed.
            selectedLauncher = state.launchers().isEmpty() ? -1 : Math.min(2, state.launchers().size() - 1);
            manualTarget = state.lockedTargetIndex();
            selectedTargetId = manualTarget < 0 ? null : state.targets().get(manualTarget).shipId();
            displayRangeIndex = 0;
        }

        // When the list size changes, a valid index is kept and an out-of-range one falls back to
        // the default. For example, index 4 with the count dropping to 3 becomes min(2, 2) = 2.
        if (state.launchers().size() != lastLauncherCount) {
            lastLauncherCount = state.launchers().size();
            if (lastLauncherCount == 0) {
                selectedLauncher = -1;
            } else if (selectedLauncher < 0 || selectedLauncher >= lastLauncherCount) {
                selectedLauncher = Math.min(2, lastLauncherCount - 1);
            }
        }

        // Automatic mode never keeps a manual choice, so switching back to manual starts with no
        // target selected.
        if (state.automaticMode()) {
            manualTarget = -1;
            selectedTargetId = null;
        } else if (selectedTargetId != null) {
            // Re-resolve the selected ship's index since the target list may have been reordered
            manualTarget = -1;
            for (int i = 0; i < state.targets().size(); i++) {
                if (state.targets().get(i).shipId() == selectedTargetId) {
                    manualTarget = i;
                    break;
                }
            }
            if (manualTarget < 0) {
                selectedTargetId = null;
            }
        }
    }

    /**
     * Maps the reported state onto a Mode so that next() steps from the mode currently shown. The
     * switch covers each targetMode case.
     */
    private static HeadDisplayerControlPacket.Mode currentMode(HeadDisplayerHudPacket state) {
        if (!state.automaticMode()) {
            return state.headAimMode() ? HeadDisplayerControlPacket.Mode.HEAD_AIM : HeadDisplayerControlPacket.Mode.MANUAL;
        }
        return switch (state.targetMode()) {
            case DENIAL -> HeadDisplayerControlPacket.Mode.DENIAL;
            case AIR_SUPREMACY -> HeadDisplayerControlPacket.Mode.AIR_SUPREMACY;
            case SEA_SKIMMING -> HeadDisplayerControlPacket.Mode.SEA_SKIMMING;
        };
    }

    /**
     * The equipped stack counts only when its item is a HeadDisplayerItem.
     */
    private static boolean hasHeadDisplayer(Minecraft mc) {
        ItemStack head = HeadDisplayerEquipment.getEquipped(mc.f_91074_);
        return head.m_41720_() instanceof HeadDisplayerItem;
    }

    private static void send(HeadDisplayerControlPacket.Action action, long value) {
        ModNetwork.CHANNEL.sendToServer(new HeadDisplayerControlPacket(action, value));
    }

    /**
     * Each loop keeps calling m_90859_ until it returns false, with no action taken.
     */
    private static void drainKeys() {
        while (ClientKeybinds.HEAD_RANGE_KEY.m_90859_()) {
        }
        while (ClientKeybinds.HEAD_MODE_KEY.m_90859_()) {
        }
        while (ClientKeybinds.HEAD_TARGET_KEY.m_90859_()) {
        }
        while (ClientKeybinds.HEAD_LOCK_KEY.m_90859_()) {
        }
        while (ClientKeybinds.HEAD_LAUNCHER_KEY.m_90859_()) {
        }
        while (ClientKeybinds.HEAD_LAUNCHER_MODE_KEY.m_90859_()) {
        }
        while (ClientKeybinds.HEAD_FIRE_KEY.m_90859_()) {
        }
    }

    /**
     * Setting lastLauncherCount and lastGuidancePos back to their sentinels makes the next active
     * tick reconcile from scratch.
     */
    private static void resetSelection() {
        selectedLauncher = -1;
        manualTarget = -1;
        selectedTargetId = null;
        lastLauncherCount = -1;
        lastGuidancePos = null;
    }

    @Mod.EventBusSubscriber(modid = "ottotaov", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static final class ForgeEvents {
        private ForgeEvents() {}

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Filtering on the END phase keeps the handler to one run per tick, not two.
            if (event.phase == TickEvent.Phase.END) {
                handleClientTick();
            }
        }
    }
}
