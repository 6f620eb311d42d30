/*
 * Drives the client side of the handheld missile launcher's target lock. Each end-of-tick runs
 * only while a launcher is held and no screen is open: it sends a reload packet on the reload key,
 * raycasts for a ship, and advances a client lock counter, which the server's stored progress can
 * force to full. The render hook draws a box around the hit ship that blinks until the lock is
 * full, and tickBeep plays a rising beep. The static fields are shared between these paths and
 * reset together by clear().
 */
package cc.zenbevia.ottotaov.client;

import cc.zenbevia.ottotaov.OttoTaov;
import cc.zenbevia.ottotaov.client.screen.NemeRepairSystemScreen;
import cc.zenbevia.ottotaov.init.ModItems;
import cc.zenbevia.ottotaov.item.HandheldMissileLauncherItem;
import cc.zenbevia.ottotaov.network.ModNetwork;
import cc.zenbevia.ottotaov.network.ReloadHandheldLauncherPacket;
import cc.zenbevia.ottotaov.world.lock.ShipRaycast;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = OttoTaov.MODID, value = Dist.CLIENT)
public final class ClientHooks {
    private static ShipRaycast.Hit currentHit;
    /**
     * -1 means no ship is being tracked, so any real ship id starts a fresh lock.
     */
    private static long currentShip = -1L;
    private static int clientLockTicks;
    /**
     * Ticks left before the next beep may play.
     */
    private static int beepCooldown;

    private ClientHooks() {
    }

    public static void openNemeRepairSystemScreen(BlockPos pos) {
        Minecraft.m_91087_().m_91152_(new NemeRepairSystemScreen(pos));
    }

    @SubscribeEvent
    public static void clientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft minecraft = Minecraft.m_91087_();
        // A null f_91074_ or f_91073_, or a non-null f_91080_, wipes the lock so it never resumes
        // from stale state.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null || minecraft.f_91080_ != null) {
            clear();
            return;
        }

        ItemStack launcher = heldLauncher(minecraft);
        if (launcher.m_41619_()) {
            clear();
            return;
        }

        if (ClientKeybinds.RELOAD_KEY.m_90859_()) {
            ModNetwork.CHANNEL.send(PacketDistributor.SERVER.noArg(), new ReloadHandheldLauncherPacket());
        }

        Optional<ShipRaycast.Hit> hit = HandheldMissileLauncherItem.lockFromPlayer(minecraft.f_91073_, minecraft.f_91074_);
        // Losing the target drops the counter by 8 per tick, floored at 0: 20 becomes 12, then 4,
        // then 0. tickBeep is skipped on these ticks.
        if (hit.isEmpty()) {
            currentHit = null;
            currentShip = -1L;
            clientLockTicks = Math.max(0, clientLockTicks - 8);
            return;
        }

        currentHit = hit.get();
        // A new ship restarts the count at 8. Staying on the same ship adds 4 per tick up to
        // FULL_LOCK_TICKS, so 8 becomes 12, 16, 20 and so on.
        if (currentShip != currentHit.shipId()) {
            currentShip = currentHit.shipId();
            clientLockTicks = 8;
        } else {
            clientLockTicks = Math.min(HandheldMissileLauncherItem.FULL_LOCK_TICKS, clientLockTicks + 4);
        }

        // Server progress counts only when the launcher's stored locked ship equals the ship the
        // raycast just hit; otherwise it is treated as 0.
        int serverLockProgress = HandheldMissileLauncherItem.getLockedShip(launcher) == currentShip
                ? HandheldMissileLauncherItem.getLockProgress(launcher)
                : 0;
        if (serverLockProgress >= HandheldMissileLauncherItem.FULL_LOCK_TICKS) {
            clientLockTicks = HandheldMissileLauncherItem.FULL_LOCK_TICKS;
        } else {
            // Without full server progress the counter is held to at most 99, so any level above
            // 99 comes only from the server.
            clientLockTicks = Math.min(clientLockTicks, 99);
        }
        tickBeep(minecraft);
    }

    @SubscribeEvent
    public static void renderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES || currentHit == null) return;
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || heldLauncher(minecraft).m_41619_()) return;

        boolean locked = clientLockTicks >= HandheldMissileLauncherItem.FULL_LOCK_TICKS;
        // Blink the box every 4 ticks until the lock completes
        boolean visible = locked || (minecraft.f_91073_.m_46467_() / 4L) % 2L == 0L;
        if (!visible) return;

        Vec3 camera = event.getCamera().m_90583_();
        // The box is grown by 0.35 and shifted by the negated camera position, so it is drawn
        // relative to the camera.
        AABB box = currentHit.worldAabb()
                .m_82400_(0.35D)
                .m_82386_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);

        float alpha = locked ? 0.95F : 0.65F;
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffer = minecraft.m_91269_().m_110104_();
        LevelRenderer.m_109646_(poseStack, buffer.m_6299_(RenderType.m_110504_()), box, 0.1F, 1.0F, 0.25F, alpha);
        buffer.m_109912_(RenderType.m_110504_());
    }

    private static void tickBeep(Minecraft minecraft) {
        if (beepCooldown > 0) {
            beepCooldown--;
            return;
        }
        if (clientLockTicks < 12) return;

        // Pitch and beep spacing scale with the counter, and nothing plays below 12. At 50 ticks
        // the rate is 0.5, the pitch 1.5, and the wait 18 - 6 = 12 ticks. At 12 ticks the pitch is
        // 0.968 and the wait 17. A full lock beeps louder every 8 ticks.
        float rate = clientLockTicks / 100F;
        float pitch = 0.8F + rate * 1.4F;
        float volume = clientLockTicks >= HandheldMissileLauncherItem.FULL_LOCK_TICKS ? 0.18F : 0.11F;
        minecraft.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12216_.m_203334_(), pitch, volume));
        beepCooldown = clientLockTicks >= HandheldMissileLauncherItem.FULL_LOCK_TICKS ? 8 : Math.max(5, 18 - (int) (rate * 12F));
    }

    /**
     * The main hand wins when both hands hold a launcher; the empty stack means neither does.
     */
    private static ItemStack heldLauncher(Minecraft minecraft) {
        ItemStack main = minecraft.f_91074_.m_21120_(InteractionHand.MAIN_HAND);
        if (main.m_150930_(ModItems.HANDLE_MISSILE_LAUNCHER.get())) return main;
        ItemStack offhand = minecraft.f_91074_.m_21120_(InteractionHand.OFF_HAND);
        if (offhand.m_150930_(ModItems.HANDLE_MISSILE_LAUNCHER.get())) return offhand;
        return ItemStack.f_41583_;
    }

    private static void clear() {
        currentHit = null;
        currentShip = -1L;
        clientLockTicks = 0;
        beepCooldown = 0;
    }
}
