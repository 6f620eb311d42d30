/*
 * Tests the handheld missile launcher as a player uses it: loading a missile through its screen,
 * building a lock on a ship by aiming, firing, reloading, and each refusal. All lock and load
 * state lives in the launcher stack's tag (LoadedMissile, GuidanceMode, LockedShip, LockProgress),
 * which the tests read directly or through HandheldMissileLauncherItem. Every use goes through
 * useItem, which runs the client player first on a copy of the server's stack and then the server
 * player, so both sides act on the same data. renderBoxes posts a render event and collects the
 * boxes the client draws round a locked ship. The lock figures, checked below, start at 8 on a new
 * ship, gain 4 a tick up to 100 and lose 8 a tick off target.
 */
package cc.zenbevia.ottotaov;

import static org.junit.jupiter.api.Assertions.*;

import cc.zenbevia.ottotaov.client.screen.LauncherScreen;
import cc.zenbevia.ottotaov.init.ModItems;
import cc.zenbevia.ottotaov.item.HandheldMissileLauncherItem;
import cc.zenbevia.ottotaov.world.entity.MissileEntity;
import host.OttoTaovHost;
import java.util.List;
import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import com.mojang.blaze3d.vertex.PoseStack;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;
import org.valkyrienskies.core.impl.ShipBlockBox;
import org.valkyrienskies.core.impl.SimpleShip;
import org.valkyrienskies.mod.common.VSGameUtilsKt;

class HandheldLauncherTest {
    /**
     * Fetched once when the class loads and shared by every helper and test.
     */
    private static final OttoTaovHost host = Play.host();

    /** A 5-block ship whose centre lies `ahead` blocks in front of the player's eye (the player looks along +z). */
    private static SimpleShip ship(BlockPos origin, long id, double ahead) {
        // Ships get 64-block shipyard slots by id modulo 1000: id 9_100_001 gets 28_000_064, and
        // the four ids used here never collide.
        int yard = 28_000_000 + (int) (id % 1000) * 64;
        SimpleShip ship = new SimpleShip(id, new ShipBlockBox(yard, 0, yard, yard + 5, 5, yard + 5),
                new Vector3d(origin.m_123341_() + 0.5, origin.m_123342_() + 1.62, origin.m_123343_() - 2.5 + ahead), 1000);
        // Returns the ship as the ship world holds it, which later calls such as setPosition and
        // removeShip use.
        return VSGameUtilsKt.getShipObjectWorld(host.level).addShip(ship);
    }

    /**
     * The same two calls go to the server player and to the client player, so both sides start
     * every test facing the same way.
     */
    private static BlockPos area() {
        BlockPos origin = Play.area();
        host.player.m_146922_(0);
        host.player.m_146926_(0);
        host.clientPlayer.m_146922_(0);
        host.clientPlayer.m_146926_(0);
        return origin;
    }

    /** Right-click in the air with the main hand: the client first, then the server. */
    private static InteractionResult useItem() {
        // The client gets a copy of the server's stack, so client-side code reads the same tag
        // without sharing the object.
        host.clientPlayer.m_21008_(InteractionHand.MAIN_HAND, host.player.m_21205_().m_41777_());
        // The client copies the server player's sneak state, so it takes the same branch of the
        // item's use.
        host.clientPlayer.m_20260_(host.player.m_6144_());
        host.clientPlayer.useItem(InteractionHand.MAIN_HAND);
        return host.player.useItem(InteractionHand.MAIN_HAND);
    }

    private static String lastMessage() {
        List<net.minecraft.network.chat.Component> messages = host.player.displayedMessages;
        return messages.get(messages.size() - 1).getString();
    }

    private static List<LevelRenderer.LineBox> renderBoxes() {
        // The static box list collects across frames; clearing it first leaves only the boxes from
        // this one render.
        LevelRenderer.renderedLineBoxes.clear();
        Camera camera = new Camera();
        camera.position = host.clientPlayer.m_146892_();
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, new PoseStack(), camera, 0, 0));
        // A copy is returned, so the next render's clear cannot empty a list already handed out.
        return List.copyOf(LevelRenderer.renderedLineBoxes);
    }

    @Test
    void loadModeLockFireAndReloadAsAPlayer() {
        BlockPos origin = area();
        SimpleShip target = ship(origin, 9_100_001L, 60);
        ItemStack launcher = Play.hold(ModItems.HANDLE_MISSILE_LAUNCHER.get());
        // Two missiles go to inventory slot 20, so loading one leaves a count of one to check.
        host.player.m_150109_().m_6836_(20, new ItemStack(ModItems.ANTI_SHIP_MISSILE.get(), 2));
        Play.tick(1);

        // sneak-use opens the loader: a shift-click puts one missile into its slot, stored in the stack;
        // the screen's button cycles the guidance mode stored in the stack
        host.player.m_20260_(true);
        useItem();
        LauncherScreen screen = assertInstanceOf(LauncherScreen.class, host.minecraft.f_91080_);
        // A shift-click on menu slot 12 moves one missile from the stack into the loader's slot.
        host.player.f_36096_.m_150399_(12, 0, ClickType.QUICK_MOVE, host.player);
        assertEquals(1, host.player.m_150109_().m_8020_(20).m_41613_());
        assertEquals("ottotaov:antiship_missile", launcher.m_41783_().m_128469_("LoadedMissile").m_128461_("id"));
        Button mode = (Button) screen.m_6702_().stream().filter(w -> w instanceof Button).findFirst().orElseThrow();
        // Clicking just inside the button's corner cycles the mode stored in the stack.
        screen.m_6375_(mode.f_93620_ + 2, mode.f_93621_ + 2, 0);
        assertEquals("pursuit", launcher.m_41783_().m_128461_("GuidanceMode"));
        GuiGraphics graphics = new GuiGraphics();
        screen.m_88315_(graphics, 0, 0, 0);
        assertTrue(graphics.texts().contains("Guidance: Pursuit"), graphics.texts().toString());
        screen.m_7379_();
        host.player.m_6915_();
        host.player.m_20260_(false);

        // aiming at the ship builds the lock; the client draws a box round it and beeps
        int beeps = host.minecraft.m_91106_().played.size();
        // 24 ticks give 8 + 23 × 4 = 100, the full lock.
        Play.tick(24);
        assertEquals(100, launcher.m_41783_().m_128451_("LockProgress"));
        assertEquals(target.getId(), launcher.m_41783_().m_128454_("LockedShip"));
        List<LevelRenderer.LineBox> boxes = renderBoxes();
        assertEquals(1, boxes.size());
        // A full lock draws at alpha 0.95; the second test shows 0.65 while the lock is still
        // building.
        assertEquals(0.95F, boxes.get(0).alpha());
        assertEquals(0.0, boxes.get(0).box().m_82399_().f_82479_, 1e-6);
        // The box centre sits on the aiming line, 60 along it, where the ship was placed.
        assertEquals(60.0, boxes.get(0).box().m_82399_().f_82481_, 1e-6);
        // Locking plays at least one sound on the client.
        assertTrue(host.minecraft.m_91106_().played.size() > beeps);

        // use fires the loaded missile at the locked ship
        assertEquals(InteractionResult.CONSUME, useItem());
        // Any missile spawned must lie within 8 blocks of the origin.
        List<MissileEntity> missiles = host.level.m_45976_(MissileEntity.class, new AABB(origin).m_82400_(8));
        assertEquals(1, missiles.size());
        CompoundTag saved = missiles.get(0).m_20240_(new CompoundTag());
        assertEquals(target.getId(), saved.m_128454_("TargetShip"));
        assertEquals("pursuit", saved.m_128461_("GuidanceMode"));
        assertSame(ModItems.ANTI_SHIP_MISSILE.get(), missiles.get(0).m_7846_().m_41720_());
        assertEquals(1.85, missiles.get(0).m_20184_().m_82553_(), 1e-6);
        // The missile starts 0.9 blocks ahead of the eye along the aiming line.
        assertEquals(host.player.m_146892_().f_82481_ + 0.9, missiles.get(0).m_20182_().f_82481_, 1e-6);
        assertFalse(launcher.m_41783_().m_128441_("LoadedMissile"));
        // Firing spends both the loaded missile and the lock.
        assertFalse(launcher.m_41783_().m_128441_("LockProgress"));
        assertTrue(host.player.m_36335_().m_41519_(ModItems.HANDLE_MISSILE_LAUNCHER.get()));
        Play.tick(18);
        // The launcher's cooldown is gone within 18 ticks.
        assertFalse(host.player.m_36335_().m_41519_(ModItems.HANDLE_MISSILE_LAUNCHER.get()));

        // R reloads the next missile from the inventory
        KeyMapping.clickKey(82);
        Play.tick(1);
        assertEquals("Reloaded", lastMessage());
        // The one missile left in slot 20 after loading is now in the launcher.
        assertTrue(host.player.m_150109_().m_8020_(20).m_41619_());
        assertTrue(launcher.m_41783_().m_128441_("LoadedMissile"));
    }

    @Test
    void lockBuildsOnOneShipAndDecaysOffTarget() {
        BlockPos origin = area();
        SimpleShip ahead = ship(origin, 9_100_002L, 40);
        SimpleShip side = ship(origin, 9_100_003L, 0);
        side.setPosition(new Vector3d(origin.m_123341_() + 30.5, origin.m_123342_() + 1.62, origin.m_123343_() - 2.5));
        ItemStack launcher = new ItemStack(ModItems.HANDLE_MISSILE_LAUNCHER.get());
        // A fresh stack in the off hand shows that the lock builds in either hand.
        host.player.m_21008_(InteractionHand.OFF_HAND, launcher);

        // held in the off hand: 8 on a new ship, then 4 a tick up to 100; the client box blinks until locked
        Play.tick(1);
        assertEquals(8, HandheldMissileLauncherItem.getLockProgress(launcher));
        List<Integer> shown = new java.util.ArrayList<>();
        for (int i = 0; i < 8; i++) {
            Play.tick(1);
            shown.add(renderBoxes().size());
        }
        // 8 + 8 × 4 = 40.
        assertEquals(40, HandheldMissileLauncherItem.getLockProgress(launcher));
        // While still building, the box is drawn on some frames and not on others.
        assertTrue(shown.contains(0) && shown.contains(1), shown.toString());
        assertTrue(renderBoxes().stream().allMatch(b -> b.alpha() == 0.65F));
        Play.tick(30);
        // 40 + 30 × 4 would pass 100; the progress stops at 100.
        assertEquals(100, HandheldMissileLauncherItem.getLockProgress(launcher));

        // another ship restarts at 8; off target it decays by 8 a tick and its keys go at 0
        host.player.m_146922_(-90);
        host.clientPlayer.m_146922_(-90);
        Play.tick(2);
        assertEquals(side.getId(), HandheldMissileLauncherItem.getLockedShip(launcher));
        // Changing ships restarts the lock: 8 on the first tick, then 8 + 4 = 12.
        assertEquals(12, HandheldMissileLauncherItem.getLockProgress(launcher));
        host.player.m_146922_(180);
        host.clientPlayer.m_146922_(180);
        Play.tick(1);
        // Off target the lock loses 8 a tick: 12 - 8 = 4.
        assertEquals(4, HandheldMissileLauncherItem.getLockProgress(launcher));
        assertTrue(renderBoxes().isEmpty());
        Play.tick(1);
        // The next tick would go below zero, so both keys are removed instead.
        assertFalse(launcher.m_41783_().m_128441_("LockedShip") || launcher.m_41783_().m_128441_("LockProgress"));

        // a ship too far (over 400 blocks) or one round the eye gives no lock; not held, the lock is dropped at once
        host.player.m_146922_(0);
        // 600 blocks ahead is past the 400-block limit.
        ahead.setPosition(new Vector3d(origin.m_123341_() + 0.5, origin.m_123342_() + 1.62, origin.m_123343_() + 600));
        Play.tick(1);
        assertFalse(launcher.m_41783_().m_128441_("LockProgress"));
        // A ship only a block from the eye gives no lock either.
        ahead.setPosition(new Vector3d(host.player.m_20185_(), host.player.m_146892_().f_82480_, host.player.m_20189_() + 1));
        Play.tick(1);
        assertFalse(launcher.m_41783_().m_128441_("LockProgress"));
        host.player.m_146922_(-90);
        Play.tick(5);
        // Five ticks on the side ship: 8 + 4 × 4 = 24.
        assertEquals(24, HandheldMissileLauncherItem.getLockProgress(launcher));
        host.player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        // Moved to inventory slot 30 the launcher is no longer held, and one tick is enough to
        // drop the lock.
        host.player.m_150109_().m_6836_(30, launcher);
        Play.tick(1);
        assertFalse(launcher.m_41783_().m_128441_("LockProgress"));
    }

    @Test
    void fireNeedsAFullLockOnAShipStillThereAndAMissile() {
        BlockPos origin = area();
        ItemStack launcher = Play.hold(ModItems.HANDLE_MISSILE_LAUNCHER.get());
        AABB around = new AABB(origin).m_82400_(8);

        // nothing loaded: R finds no missile; the loader's slot refuses anything but a missile
        KeyMapping.clickKey(82);
        Play.tick(1);
        assertEquals("No missile", lastMessage());
        // A non-missile item in slot 20 is what the shift-click below tries to load; the slot
        // refuses it.
        host.player.m_150109_().m_6836_(20, new ItemStack(Items.f_41905_));
        host.player.m_20260_(true);
        useItem();
        host.player.f_36096_.m_150399_(12, 0, ClickType.QUICK_MOVE, host.player);
        // The stack may still have no tag at all, so the check allows a null tag.
        assertFalse(launcher.m_41783_() != null && launcher.m_41783_().m_128441_("LoadedMissile"));
        host.minecraft.m_91152_(null);
        host.player.m_6915_();
        host.player.m_20260_(false);

        // not yet fully locked
        SimpleShip target = ship(origin, 9_100_004L, 30);
        // The ship was just added and no tick has run, so there is no lock yet.
        assertEquals(InteractionResult.FAIL, useItem());
        assertEquals("No target locked", lastMessage());
        Play.tick(23);
        // 23 ticks give 8 + 22 × 4 = 96, still short of the 100 that firing needs.
        assertEquals(96, HandheldMissileLauncherItem.getLockProgress(launcher));
        assertEquals(InteractionResult.FAIL, useItem());
        assertEquals("No target locked", lastMessage());

        // full lock but no missile: the lock stays
        Play.tick(1);
        assertEquals(InteractionResult.FAIL, useItem());
        assertEquals("No missile", lastMessage());
        // A refusal for lack of a missile leaves the full lock in place.
        assertEquals(100, HandheldMissileLauncherItem.getLockProgress(launcher));

        // loaded twice: already_loaded; the ship gone at firing: the lock resets, nothing flies
        host.player.m_150109_().m_6836_(21, new ItemStack(ModItems.MISSILE.get(), 2));
        KeyMapping.clickKey(82);
        Play.tick(1);
        KeyMapping.clickKey(82);
        Play.tick(1);
        assertEquals("Already loaded", lastMessage());
        // The first R loads one of the two missiles; the second takes nothing, so one remains in
        // slot 21.
        assertEquals(1, host.player.m_150109_().m_8020_(21).m_41613_());
        VSGameUtilsKt.getShipObjectWorld(host.level).removeShip(target.getId());
        // The ship is removed while the lock is full, so firing checks that the locked ship still
        // exists.
        assertEquals(InteractionResult.FAIL, useItem());
        assertEquals("No target locked", lastMessage());
        assertFalse(launcher.m_41783_().m_128441_("LockProgress"));
        // The failed fire clears the lock but keeps the missile loaded, spawns nothing and starts
        // no cooldown.
        assertTrue(launcher.m_41783_().m_128441_("LoadedMissile"));
        assertTrue(host.level.m_45976_(MissileEntity.class, around).isEmpty());
        assertFalse(host.player.m_36335_().m_41519_(ModItems.HANDLE_MISSILE_LAUNCHER.get()));
    }
}
