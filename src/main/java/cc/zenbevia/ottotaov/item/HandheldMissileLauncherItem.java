/*
 * Implements a handheld missile launcher whose lock and settings live in the stack's NBT tag.
 * While the launcher is held, every server inventory tick raycasts from the player's eyes and
 * raises or lowers a lock progress on the ship being looked at. Using it while sneaking opens the
 * launcher menu. Using it otherwise fires the stored missile at the locked ship, but only once
 * progress has reached FULL_LOCK_TICKS. Afterwards it clears the stored missile and the lock.
 * reload fills the empty launcher with one missile taken from the player's inventory.
 */
package cc.zenbevia.ottotaov.item;

import cc.zenbevia.ottotaov.init.ModItems;
import cc.zenbevia.ottotaov.server.menu.LauncherMenu;
import cc.zenbevia.ottotaov.server.menu.LauncherStackContainer;
import cc.zenbevia.ottotaov.world.entity.MissileEntity;
import cc.zenbevia.ottotaov.world.entity.MissileGuidanceMode;
import cc.zenbevia.ottotaov.world.lock.ShipRaycast;

import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class HandheldMissileLauncherItem extends Item {
    /**
     * Maximum raycast distance from the player's eye position, passed to ShipRaycast.raycast by
     * lockFromPlayer.
     */
    public static final double LOCK_RANGE = 400.0D;
    /**
     * A new target starts at 8 and gains 4 per call, so 8 + 4 × 23 reaches 100 after 23 more
     * calls.
     */
    public static final int FULL_LOCK_TICKS = 100;
    /**
     * NBT keys on the launcher stack: the locked ship id as a long, the lock progress as an int,
     * and the guidance mode as its serialized name.
     */
    private static final String LOCK_SHIP_TAG = "LockedShip";
    private static final String LOCK_PROGRESS_TAG = "LockProgress";
    private static final String GUIDANCE_MODE_TAG = "GuidanceMode";

    public HandheldMissileLauncherItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        ShiftTooltip.append(tooltip, "tooltip.ottotaov.handle_missile_launcher.detail", 4);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Sneaking opens the menu instead of firing. Only the server opens it, and both sides
        // return the same sided result.
        if (player.m_6144_()) {
            if (player instanceof ServerPlayer serverPlayer) {
                MenuProvider provider = new SimpleMenuProvider(
                        (id, inventory, menuPlayer) -> new LauncherMenu(id, inventory, hand, stack),
                        Component.m_237115_("container.ottotaov.launcher")
                );
                // The hand is written into the open-screen buffer so the client-side menu can find
                // the same held stack.
                NetworkHooks.openScreen(serverPlayer, provider, buffer -> buffer.m_130068_(hand));
            }
            return InteractionResultHolder.m_19092_(stack, level.m_5776_());
        }
        if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
            long lockedShip = getLockedShip(stack);
            // A missing tag yields -1. A tag whose lock keys were removed reads progress 0, which
            // also fails this check.
            if (lockedShip == -1L || getLockProgress(stack) < FULL_LOCK_TICKS) {
                serverPlayer.m_5661_(Component.m_237115_("message.ottotaov.launcher.not_locked"), true);
                return InteractionResultHolder.m_19100_(stack);
            }
            // The locked id is looked up again at fire time. If that ship can no longer be found,
            // the lock is dropped so the next ticks start a fresh lock.
            Optional<ShipRaycast.Hit> target = ShipRaycast.findShip(serverLevel, lockedShip);
            if (target.isEmpty()) {
                resetLock(stack);
                serverPlayer.m_5661_(Component.m_237115_("message.ottotaov.launcher.not_locked"), true);
                return InteractionResultHolder.m_19100_(stack);
            }
            ItemStack missileStack = LauncherStackContainer.getStoredMissile(stack);
            // The missile comes from the launcher's own stored slot, not the inventory, and must
            // still count as missile ammo.
            if (missileStack.m_41619_() || !ModItems.isMissileAmmo(missileStack)) {
                serverPlayer.m_5661_(Component.m_237115_("message.ottotaov.launcher.no_missile"), true);
                return InteractionResultHolder.m_19100_(stack);
            }
            // The missile spawns 0.9 blocks ahead of the eyes along the normalized view direction.
            // Its initial velocity is that direction scaled to length 1.85.
            Vec3 direction = player.m_20252_(1.0F).m_82541_();
            Vec3 spawnPos = player.m_146892_().m_82549_(direction.m_82490_(0.9D));
            MissileEntity missile = MissileEntity.createForItem(
                    serverLevel,
                    missileStack,
                    spawnPos,
                    direction.m_82490_(1.85D),
                    lockedShip,
                    target.get().worldAabb().m_82399_(),
                    getGuidanceMode(stack)
            );
            serverLevel.m_7967_(missile);
            // After spawning, the stored slot is emptied and the lock is cleared, so every shot
            // needs a new full lock. The 18-tick cooldown blocks immediate reuse.
            LauncherStackContainer.setStoredMissile(stack, ItemStack.f_41583_);
            resetLock(stack);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11687_, SoundSource.PLAYERS, 0.8F, 0.55F);
            player.m_36335_().m_41524_(this, 18);
            return InteractionResultHolder.m_19096_(stack);
        }
        // Reached on the client, or when the level or player is not the server type. Nothing is
        // fired there.
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Lock tracking runs only on the server and only for players.
        if (!(level instanceof ServerLevel serverLevel) || !(entity instanceof Player player)) {
            return;
        }
        // The lock survives only while this exact stack is in the selected slot or the offhand.
        // The offhand check compares references, not contents.
        if (!selected && player.m_21206_() != stack) {
            resetLock(stack);
            return;
        }
        Optional<ShipRaycast.Hit> target = lockFromPlayer(serverLevel, player);
        if (target.isPresent()) {
            long previous = getLockedShip(stack);
            // Switching to another ship restarts at 8 rather than keeping the old progress.
            // Example: at progress 60 on ship A, a hit on ship B sets B with progress 8.
            if (previous != target.get().shipId()) {
                setLock(stack, target.get().shipId(), 8);
            } else {
                setLock(stack, previous, Math.min(FULL_LOCK_TICKS, getLockProgress(stack) + 4));
            }
        } else {
            // Without a hit, progress decays by 8 per tick. Example: 20 becomes 12, then 4, then
            // max(0, -4) = 0, which clears the lock completely.
            int progress = Math.max(0, getLockProgress(stack) - 8);
            if (progress == 0) {
                resetLock(stack);
            } else {
                setLock(stack, getLockedShip(stack), progress);
            }
        }
    }

    public static Optional<ShipRaycast.Hit> lockFromPlayer(Level level, Player player) {
        // The view vector is taken at partial tick 1.0, and the eye position is the ray origin.
        return ShipRaycast.raycast(level, player.m_146892_(), player.m_20252_(1.0F), LOCK_RANGE);
    }

    public static int getLockProgress(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? 0 : tag.m_128451_(LOCK_PROGRESS_TAG);
    }

    public static long getLockedShip(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // Returns -1 only when the stack has no tag at all. If a tag exists without the key, the
        // stored default of 0 is returned.
        return tag == null ? -1L : tag.m_128454_(LOCK_SHIP_TAG);
    }

    public static MissileGuidanceMode getGuidanceMode(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // CRUISE is used only when there is no tag. Otherwise the stored string, empty if absent,
        // goes to MissileGuidanceMode.byName.
        return tag == null ? MissileGuidanceMode.CRUISE : MissileGuidanceMode.byName(tag.m_128461_(GUIDANCE_MODE_TAG));
    }

    public static void setGuidanceMode(ItemStack stack, MissileGuidanceMode mode) {
        stack.m_41784_().m_128359_(GUIDANCE_MODE_TAG, mode.serializedName());
    }

    /**
     * Creates the tag if needed and always writes both keys together, so ship and progress stay
     * paired.
     */
    private static void setLock(ItemStack stack, long shipId, int progress) {
        CompoundTag tag = stack.m_41784_();
        tag.m_128356_(LOCK_SHIP_TAG, shipId);
        tag.m_128405_(LOCK_PROGRESS_TAG, progress);
    }

    /**
     * Removes both lock keys but leaves the guidance mode and any other data. Does nothing for a
     * tagless stack.
     */
    private static void resetLock(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null) {
            return;
        }
        tag.m_128473_(LOCK_SHIP_TAG);
        tag.m_128473_(LOCK_PROGRESS_TAG);
    }

    /**
     * Refuses to reload while a missile is stored, so a loaded missile is never overwritten.
     */
    public static void reload(ItemStack launcher, Player player) {
        if (!LauncherStackContainer.getStoredMissile(launcher).m_41619_()) {
            player.m_5661_(Component.m_237115_("message.ottotaov.launcher.already_loaded"), true);
            return;
        }
        // Scans slots in index order and loads from the first missile-ammo stack found, taking
        // exactly one item.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack slotStack = player.m_150109_().m_8020_(i);
            if (slotStack.m_41619_() || !ModItems.isMissileAmmo(slotStack)) {
                continue;
            }
            // A one-item copy is stored before the source is shrunk, so the launcher keeps its
            // missile even when the source stack runs out.
            ItemStack loaded = slotStack.m_255036_(1);
            LauncherStackContainer.setStoredMissile(launcher, loaded);
            slotStack.m_41774_(1);
            // Once the source stack reaches zero, its slot is explicitly set to the empty stack.
            if (slotStack.m_41619_()) {
                player.m_150109_().m_6836_(i, ItemStack.f_41583_);
            }
            player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11841_, SoundSource.PLAYERS, 0.8F, 1.2F);
            player.m_5661_(Component.m_237115_("message.ottotaov.launcher.reloaded"), true);
            return;
        }
        // Reached only when no slot holds missile ammo. The launcher stays empty.
        player.m_5661_(Component.m_237115_("message.ottotaov.launcher.no_missile"), true);
    }
}
