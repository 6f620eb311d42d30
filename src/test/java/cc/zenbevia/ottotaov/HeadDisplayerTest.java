/*
 * Drives the head displayer end to end on the test host. Each test places an optical guidance
 * station with a bound, loaded launcher and registers AI ships near it. It then binds a displayer
 * to the station and wears it, and checks three things: the HUD snapshot the server sends, the
 * text the overlay draws, and how the station reacts to the head keys. Key presses go through
 * press, which waits long enough for the control packet to reach the server and for a fresh
 * snapshot to come back. The host outlives each test, so cleanUp unregisters the ships, empties
 * the head slot and ticks until the HUD is inactive again.
 */
package cc.zenbevia.ottotaov;

import static org.junit.jupiter.api.Assertions.*;

import cc.zenbevia.ottotaov.client.ClientKeybinds;
import cc.zenbevia.ottotaov.init.ModItems;
import cc.zenbevia.ottotaov.item.HeadDisplayerItem;
import cc.zenbevia.ottotaov.network.HeadDisplayerControlPacket;
import cc.zenbevia.ottotaov.network.HeadDisplayerHudPacket;
import cc.zenbevia.ottotaov.network.ModNetwork;
import cc.zenbevia.ottotaov.server.block.MissileLauncherBlockEntity;
import cc.zenbevia.ottotaov.server.block.OpticalGuidanceBlockEntity;
import cc.zenbevia.ottotaov.world.entity.MissileEntity;
import cc.zenbevia.ottotaov.world.lock.OpticalTargetMode;
import com.mojang.blaze3d.platform.InputConstants;
import com.verr1.taov.unstable.AIServer;
import host.OttoTaovHost;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.fml.ModList;
import org.joml.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.valkyrienskies.core.impl.ShipBlockBox;
import org.valkyrienskies.core.impl.SimpleShip;
import org.valkyrienskies.mod.common.VSGameUtilsKt;
import top.theillusivec4.curios.api.CuriosApi;

class HeadDisplayerTest {
    /**
     * Static, so ship ids keep rising across every test in the class even though JUnit builds a
     * new instance per test method.
     */
    private static long nextShipId = 732_000;
    /**
     * Holds only the ships this test registered, so cleanUp can discard exactly those from the AI
     * manager.
     */
    private final List<SimpleShip> ships = new ArrayList<>();

    /** A 4x4x4 AI ship whose world box is centred at the block centre of pos plus (dx, dy, dz). */
    private SimpleShip aiShip(BlockPos pos, double dx, double dy, double dz) {
        long id = nextShipId++;
        // Gives each ship its own 64-block stripe of shipyard along x, so boxes of different ships
        // never overlap. For example, the first id 732000 gives sx = 20,000,000 + 46,848,000 =
        // 66,848,000.
        int sx = 20_000_000 + (int) id * 64;
        SimpleShip ship = new SimpleShip(id, new ShipBlockBox(sx, 0, 0, sx + 4, 4, 4),
                new Vector3d(pos.m_123341_() + 0.5 + dx, pos.m_123342_() + 0.5 + dy, pos.m_123343_() + 0.5 + dz), 1000);
        VSGameUtilsKt.getShipObjectWorld(Play.host().level).addShip(ship);
        // Registration is what makes the ship a candidate target for the station; cleanUp undoes
        // it after the test.
        AIServer.MANAGER.register(ship);
        ships.add(ship);
        return ship;
    }

    @AfterEach
    void cleanUp() {
        for (SimpleShip ship : ships) AIServer.MANAGER.discard(ship.getId());
        // Empties the vanilla head slot so the next test starts without a worn displayer.
        Play.host().player.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
        Play.tick(5); // the HUD goes inactive for the tests after this one
    }

    /** A station at pos and a loaded launcher bound to it at pos + (3, 0, 0). */
    private static OpticalGuidanceBlockEntity stationWithLauncher(BlockPos pos) {
        OttoTaovHost host = Play.host();
        // Using the station while holding a launcher binds the launcher that is then placed three
        // blocks east.
        Play.place(ModItems.OPTICAL_GUIDANCE.get(), pos);
        Play.hold(ModItems.MISSILE_LAUNCHER.get());
        Play.use(pos);
        host.player.useItemOn(pos.m_7918_(3, 0, 0), Direction.UP, InteractionHand.MAIN_HAND);
        ((MissileLauncherBlockEntity) host.level.m_7702_(pos.m_7918_(3, 0, 0))).m_6836_(0, new ItemStack(ModItems.MISSILE.get()));
        return (OpticalGuidanceBlockEntity) host.level.m_7702_(pos);
    }

    private static List<String> overlay() {
        GuiGraphics graphics = new GuiGraphics();
        // Looks the overlay up by its registered id and throws if it is missing. It renders into a
        // fresh GuiGraphics on a 480 by 270 screen, so the returned strings are exactly what one
        // frame drew.
        RegisterGuiOverlaysEvent.OVERLAYS.stream().filter(e -> e.id().toString().equals("ottotaov:head_displayer")).findFirst()
                .orElseThrow().overlay().render(new ForgeGui(Play.host().minecraft), graphics, 0, 480, 270);
        return graphics.texts();
    }

    private static void press(net.minecraft.client.KeyMapping key) {
        key.click();
        Play.tick(6); // the client sends on its tick, after that tick's server sync; the next HUD snapshot follows within 5 more
    }

    @Test
    void wornBoundDisplayerShowsTheStationAndFiresALauncher() {
        OttoTaovHost host = Play.host();
        BlockPos pos = Play.area();
        stationWithLauncher(pos);
        SimpleShip ship = aiShip(pos, 0, 30, 60);
        MissileLauncherBlockEntity launcher = (MissileLauncherBlockEntity) host.level.m_7702_(pos.m_7918_(3, 0, 0));

        Play.hold(ModItems.HEAD_DISPLAYER.get());
        Play.use(pos);
        ItemStack held = host.player.m_21205_();
        // The expected text assumes the area's y is 64 and its z is 0, the same values the tooltip
        // and overlay checks below rely on.
        assertEquals(Component.m_237110_("message.ottotaov.head_displayer.bound", pos.m_123341_(), 64, 0).getString(),
                host.player.displayedMessages.get(host.player.displayedMessages.size() - 1).getString());
        // The tooltip shows the bound line only while shift is held. The finally block releases
        // shift so later tests never see it stuck down.
        InputConstants.setKeyDown(InputConstants.KEY_LSHIFT, true);
        try {
            assertEquals("Bound to " + pos.m_123341_() + ", 64, 0 (found)", held.m_41651_(host.player, TooltipFlag.NORMAL).get(1).getString());
        } finally {
            InputConstants.setKeyDown(InputConstants.KEY_LSHIFT, false);
        }
        // Using the bound displayer moves it from the main hand into the head slot, leaving the
        // hand empty.
        host.player.useItem(InteractionHand.MAIN_HAND);
        assertTrue(host.player.m_6844_(EquipmentSlot.HEAD).m_41720_() instanceof HeadDisplayerItem);
        assertTrue(host.player.m_21205_().m_41619_());

        // Five ticks are enough for the server to send at least one HUD snapshot to the client.
        Play.tick(5);
        HeadDisplayerHudPacket hud = HeadDisplayerHudPacket.clientState();
        assertTrue(hud.active());
        assertEquals(ship.getId(), hud.targets().get(hud.lockedTargetIndex()).shipId());
        List<String> texts = overlay();
        int x = pos.m_123341_();
        // The ship centre is the block centre plus (0, 30, 60): (x + 0.5, 94.5, 60.5). The HUD
        // prints it as x + 1, 95, 61.
        assertTrue(texts.containsAll(List.of("Target: " + (x + 1) + ", 95, 61", "Mode: Air Supremacy", "Range: 256",
                "Launcher 1 / 1", (x + 3) + ",64,0", "Cruise Missile Ready")), texts.toString());

        press(ClientKeybinds.HEAD_FIRE_KEY);
        // Firing from the head must both spawn a missile and take it out of the launcher, and the
        // next snapshot reports the empty launcher.
        assertTrue(host.level.entities().stream().anyMatch(e -> e instanceof MissileEntity), "missile spawned");
        assertFalse(launcher.hasMissile());
        assertTrue(overlay().contains("Cruise - No missile"));
    }

    @Test
    void headKeysSetModesAndLocksOnlyForAWornBoundDisplayer() {
        OttoTaovHost host = Play.host();
        BlockPos pos = Play.area();
        OpticalGuidanceBlockEntity station = stationWithLauncher(pos);
        SimpleShip near = aiShip(pos, 20, 0, 0);
        SimpleShip ahead = aiShip(pos, 0, 10, 100); // higher, and straight in the player's view (+Z)
        // Zero yaw and pitch on both the server and client player fix the view along +Z, so
        // "ahead" is the ship in the player's sight line.
        host.player.m_146922_(0);
        host.player.m_146926_(0);
        host.clientPlayer.m_146922_(0);
        host.clientPlayer.m_146926_(0);

        // a dispenser puts a bound displayer on the player in front of it
        Play.hold(ModItems.HEAD_DISPLAYER.get());
        Play.use(pos);
        // Dispensing from two blocks north of the station puts the bound displayer straight into
        // the player's head slot, with no use of the item.
        DispenserBlock.f_52661_.get(ModItems.HEAD_DISPLAYER.get()).m_6823_(host.level, pos.m_7918_(0, 0, -2), host.player.m_21205_());
        ItemStack head = host.player.m_6844_(EquipmentSlot.HEAD);
        assertTrue(HeadDisplayerItem.getBoundGuidance(head).isPresent());
        Play.tick(5);
        // In the default automatic mode the station picks the higher ship in view rather than the
        // nearer one.
        assertEquals(ahead.getId(), station.getLockedShipId());

        // mode key: AIR_SUPREMACY -> DENIAL -> SEA_SKIMMING stay automatic; MANUAL turns it off and clears the lock
        press(ClientKeybinds.HEAD_MODE_KEY);
        assertEquals(OpticalTargetMode.DENIAL, station.getTargetMode());
        press(ClientKeybinds.HEAD_MODE_KEY);
        // The second press reaches SEA_SKIMMING, which switches the lock to the near ship level
        // with the station.
        assertEquals(near.getId(), station.getLockedShipId());
        press(ClientKeybinds.HEAD_MODE_KEY);
        assertFalse(station.isAutomaticMode());
        assertFalse(station.hasLockedTarget());
        assertTrue(overlay().containsAll(List.of("Mode: Manual", "Target: none")));

        // manual: target selects the nearest ship, lock locks it, lock again clears it
        press(ClientKeybinds.HEAD_TARGET_KEY);
        press(ClientKeybinds.HEAD_LOCK_KEY);
        assertEquals(near.getId(), station.getLockedShipId());
        press(ClientKeybinds.HEAD_LOCK_KEY);
        assertFalse(station.hasLockedTarget());

        // HEAD_AIM: the server locks the ship the player looks at, whatever ship the packet names
        press(ClientKeybinds.HEAD_MODE_KEY);
        // The fourth mode press after AIR_SUPREMACY enters HEAD_AIM, which is stored on the worn
        // item rather than on the station.
        assertTrue(HeadDisplayerItem.isHeadAimMode(head));
        // Sent directly, without a key press, to show that the server picks the ship from the
        // player's view and ignores the id in the packet.
        ModNetwork.CHANNEL.sendToServer(new HeadDisplayerControlPacket(HeadDisplayerControlPacket.Action.LOCK_TARGET, near.getId()));
        assertEquals(ahead.getId(), station.getLockedShipId());

        // back to AIR_SUPREMACY: automatic again, and a lock request is ignored
        press(ClientKeybinds.HEAD_MODE_KEY);
        assertTrue(station.isAutomaticMode());
        assertFalse(HeadDisplayerItem.isHeadAimMode(head));
        ModNetwork.CHANNEL.sendToServer(new HeadDisplayerControlPacket(HeadDisplayerControlPacket.Action.LOCK_TARGET, near.getId()));
        assertEquals(ahead.getId(), station.getLockedShipId());

        // not worn: no snapshot, and the server ignores control packets
        host.player.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
        Play.tick(5);
        assertFalse(HeadDisplayerHudPacket.clientState().active());
        ModNetwork.CHANNEL.sendToServer(new HeadDisplayerControlPacket(HeadDisplayerControlPacket.Action.FIRE_LAUNCHER, 0));
        assertTrue(((MissileLauncherBlockEntity) host.level.m_7702_(pos.m_7918_(3, 0, 0))).hasMissile());
    }

    @Test
    void theCuriosHeadSlotTakesOnlyTheDisplayerWhichCountsWhileCuriosIsLoaded() {
        OttoTaovHost host = Play.host();
        BlockPos pos = Play.area();
        OpticalGuidanceBlockEntity station = stationWithLauncher(pos);
        Play.hold(ModItems.HEAD_DISPLAYER.get());
        Play.use(pos);
        ItemStack head = host.player.m_21205_();
        // Empties the main hand so the displayer only counts once it sits in the curios slot.
        host.player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);

        // the mod's data gives players the slot and lets the displayer, not a missile, into it
        var curios = CuriosApi.getCuriosInventory(host.player).orElseThrow(IllegalStateException::new)
                .getStacksHandler("head").orElseThrow().getStacks();
        ItemStack missile = new ItemStack(ModItems.MISSILE.get());
        // A rejected insert returns the very same stack instance, which assertSame checks.
        assertSame(missile, curios.insertItem(0, missile, false));
        assertTrue(curios.insertItem(0, head, false).m_41619_());
        try {
            // worn there, the HUD shows and its keys act; it hides with F1 or in spectator
            Play.tick(5);
            assertTrue(HeadDisplayerHudPacket.clientState().active());
            assertFalse(overlay().isEmpty());
            press(ClientKeybinds.HEAD_MODE_KEY);
            assertEquals(OpticalTargetMode.DENIAL, station.getTargetMode());
            // Setting this option flag must make the overlay draw nothing; it is reset straight
            // after so the spectator check runs on its own.
            host.minecraft.f_91066_.f_92062_ = true;
            assertTrue(overlay().isEmpty());
            host.minecraft.f_91066_.f_92062_ = false;
            host.minecraft.f_91072_.gameType = GameType.SPECTATOR;
            assertTrue(overlay().isEmpty());
            host.minecraft.f_91072_.gameType = GameType.SURVIVAL;
            // Marking curios as unloaded makes the curios slot no longer count, so the snapshot
            // turns inactive although the item stays in the slot. The finally block restores the
            // flag and empties the slot for later tests.
            ModList.get().setLoaded("curios", false);
            Play.tick(5);
            assertFalse(HeadDisplayerHudPacket.clientState().active());
        } finally {
            ModList.get().setLoaded("curios", true);
            curios.setStackInSlot(0, ItemStack.f_41583_);
        }
    }
}
