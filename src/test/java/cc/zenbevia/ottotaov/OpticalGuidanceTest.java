package cc.zenbevia.ottotaov;

import static org.junit.jupiter.api.Assertions.*;

import cc.zenbevia.ottotaov.client.screen.OpticalGuidanceScreen;
import cc.zenbevia.ottotaov.init.ModItems;
import cc.zenbevia.ottotaov.server.block.MissileLauncherBlockEntity;
import cc.zenbevia.ottotaov.server.block.OpticalGuidanceBlockEntity;
import cc.zenbevia.ottotaov.world.entity.MissileEntity;
import cc.zenbevia.ottotaov.world.entity.MissileGuidanceMode;
import cc.zenbevia.ottotaov.world.lock.OpticalTargetMode;
import com.verr1.taov.unstable.AIServer;
import host.OttoTaovHost;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.valkyrienskies.core.impl.ShipBlockBox;
import org.valkyrienskies.core.impl.SimpleShip;
import org.valkyrienskies.mod.common.VSGameUtilsKt;

class OpticalGuidanceTest {
    private static long nextShipId = 731_000;
    private final List<SimpleShip> ships = new ArrayList<>();

    /** A 4x4x4 ship whose world box is centred at the station centre plus (dx, dy, dz); AI ships are registered with TAOV's manager. */
    private SimpleShip ship(BlockPos station, double dx, double dy, double dz, boolean ai) {
        long id = nextShipId++;
        int sx = 20_000_000 + (int) id * 64;
        SimpleShip ship = new SimpleShip(id, new ShipBlockBox(sx, 0, 0, sx + 4, 4, 4),
                new Vector3d(station.m_123341_() + 0.5 + dx, station.m_123342_() + 0.5 + dy, station.m_123343_() + 0.5 + dz), 1000);
        VSGameUtilsKt.getShipObjectWorld(Play.host().level).addShip(ship);
        if (ai) AIServer.MANAGER.register(ship);
        ships.add(ship);
        return ship;
    }

    @AfterEach
    void removeShips() {
        for (SimpleShip ship : ships) {
            if (AIServer.MANAGER.isAI(ship.getId())) AIServer.MANAGER.discard(ship.getId());
            else VSGameUtilsKt.getShipObjectWorld(Play.host().level).removeShip(ship.getId());
        }
    }

    private static OpticalGuidanceBlockEntity station(BlockPos pos) {
        Play.place(ModItems.OPTICAL_GUIDANCE.get(), pos);
        return (OpticalGuidanceBlockEntity) Play.host().level.m_7702_(pos);
    }

    /** Lock plings played at the station. */
    private static long plings(BlockPos pos) {
        return Play.host().level.playedSounds.stream().filter(s -> s.sound() == SoundEvents.f_12216_.m_203334_()
                && s.pitch() == 1.55F && s.x() == pos.m_123341_() + 0.5 && s.z() == pos.m_123343_() + 0.5).count();
    }

    private static List<String> render(OttoTaovHost host) {
        GuiGraphics graphics = new GuiGraphics();
        host.minecraft.f_91080_.m_88315_(graphics, 0, 0, 0);
        return graphics.texts();
    }

    /** Clicks the screen at a point relative to its panel's top-left corner. */
    private static void click(OttoTaovHost host, int relX, int relY) {
        OpticalGuidanceScreen screen = (OpticalGuidanceScreen) host.minecraft.f_91080_;
        screen.m_6375_((screen.f_96543_ - 320) / 2 + relX, (screen.f_96544_ - 190) / 2 + relY, 0);
    }

    @Test
    void stationScansLocksAndIsRunFromItsScreen() {
        OttoTaovHost host = Play.host();
        BlockPos pos = Play.area();
        OpticalGuidanceBlockEntity station = station(pos);
        SimpleShip ai = ship(pos, 0, 30, 60, true);
        SimpleShip plain = ship(pos, 40, 0, 0, false);

        // bind a launcher item to the station, place it and load a missile
        Play.hold(ModItems.MISSILE_LAUNCHER.get());
        Play.use(pos);
        BlockPos launcherPos = pos.m_7918_(3, 0, 0);
        host.player.useItemOn(launcherPos, Direction.UP, InteractionHand.MAIN_HAND);
        MissileLauncherBlockEntity launcher = (MissileLauncherBlockEntity) host.level.m_7702_(launcherPos);
        launcher.m_6836_(0, new ItemStack(ModItems.MISSILE.get()));

        // first tick: scan, automatic AIR_SUPREMACY locks the AI ship with a pling
        Play.tick(1);
        assertEquals(ai.getId(), station.getLockedShipId());
        assertEquals(1, plings(pos));

        // right-click with an empty hand opens the screen; the data slots reach it
        host.player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        Play.use(pos);
        assertInstanceOf(OpticalGuidanceScreen.class, host.minecraft.f_91080_);
        Play.tick(1);
        List<String> texts = render(host);
        assertTrue(texts.containsAll(List.of("Mode: Air Supremacy", "Auto", "Sound On", "256m", "Targets: 2", "Missile")), texts.toString());
        assertTrue(texts.stream().anyMatch(t -> t.endsWith(", 65, 1")), texts.toString()); // own position (block centre, rounded)

        // automatic mode: the plain ship cannot be picked on the radar (it is at relX 40 -> x 83 + 10)
        click(host, 93, 115);
        assertEquals(ai.getId(), station.getLockedShipId());
        // buttons: manual, clear the lock, then pick the plain ship on the radar
        click(host, 101, 20);
        click(host, 260, 20);
        assertFalse(station.hasLockedTarget());
        Play.tick(1); // the client menu learns of manual mode
        click(host, 93, 115);
        assertEquals(plain.getId(), station.getLockedShipId());
        click(host, 10, 20); // mode
        click(host, 148, 20); // sound
        click(host, 201, 20); // display range: client only
        Play.tick(1);
        texts = render(host);
        assertTrue(texts.containsAll(List.of("Mode: Denial", "Manual", "Sound Off", "512m")), texts.toString());
        assertEquals(plain.getId(), station.getLockedShipId()); // manual mode keeps the hand-made lock over scans

        // the launcher row: mode mini-button, then FIRE
        click(host, 260, 65);
        assertEquals(MissileGuidanceMode.PURSUIT, launcher.getGuidanceMode());
        click(host, 290, 65);
        assertTrue(host.level.entities().stream().anyMatch(e -> e instanceof MissileEntity), "missile spawned");
        assertFalse(launcher.hasMissile());

        // save and load keep mode, automatic, sound and the lock
        OpticalGuidanceBlockEntity copy = new OpticalGuidanceBlockEntity(pos, station.m_58900_());
        copy.m_142466_(station.m_187482_());
        assertEquals(OpticalTargetMode.DENIAL, copy.getTargetMode());
        assertFalse(copy.isAutomaticMode());
        assertFalse(copy.isSoundEnabled());
        assertEquals(plain.getId(), copy.getLockedShipId());
        host.minecraft.m_91152_(null);
    }

    @Test
    void scanListsShipsInRangeAndEachModeLocksByItsRule() {
        BlockPos pos = Play.area();
        OpticalGuidanceBlockEntity station = station(pos);
        ship(pos, 0, 0, 0, true); // the ship the station stands on
        ship(pos, 1030, 0, 0, true); // beyond 1024
        SimpleShip above = ship(pos, 8, 5, 0, true); // nearest, above the station
        SimpleShip level = ship(pos, -10, 0, 0, true); // at the station's height: lowest sea score, not nearest
        SimpleShip high = ship(pos, 30, 20, 0, true);
        SimpleShip plain = ship(pos, 0, 40, 5, false); // highest, but no AI
        SimpleShip highFar = ship(pos, -60, 20, 0, true); // as high as `high`, farther
        // the nearest of all, but in the nether: VS's ship world spans dimensions, the station sees only its own
        ServerLevel nether = new ServerLevel(Play.host().server,
                ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("dimension")), new ResourceLocation("the_nether")));
        SimpleShip elsewhere = VSGameUtilsKt.getShipObjectWorld(nether).addShip(new SimpleShip(nextShipId++,
                new ShipBlockBox(0, 0, 0, 4, 4, 4), new Vector3d(pos.m_123341_() + 4, pos.m_123342_(), pos.m_123343_()), 1000));
        Play.tick(1);
        VSGameUtilsKt.getShipObjectWorld(nether).removeShip(elsewhere.getId());
        List<Long> listed = new ArrayList<>();
        for (int i = 0; i < station.getMenuData().m_6413_(4); i++) listed.add(station.targetShipId(i));
        assertEquals(List.of(above.getId(), level.getId(), high.getId(), plain.getId(), highFar.getId()), listed);
        assertFalse(station.isAiTarget(3));

        // AIR_SUPREMACY: the highest AI ship, ties to the nearer; DENIAL: the nearest above; SEA_SKIMMING: lowest sea score
        assertEquals(high.getId(), station.getLockedShipId());
        station.setTargetMode(OpticalTargetMode.DENIAL);
        assertEquals(above.getId(), station.getLockedShipId());
        station.setTargetMode(OpticalTargetMode.SEA_SKIMMING);
        assertEquals(level.getId(), station.getLockedShipId());
        assertEquals(3, plings(pos)); // one per new lock, none for a rescan of the same ship
        station.toggleSoundEnabled();
        station.setTargetMode(OpticalTargetMode.AIR_SUPREMACY);
        assertEquals(high.getId(), station.getLockedShipId());
        assertEquals(3, plings(pos));

        // picking by index: automatic mode takes AI ships only
        station.lockTargetIndex(3);
        assertEquals(high.getId(), station.getLockedShipId());
        station.lockTargetIndex(0);
        assertEquals(above.getId(), station.getLockedShipId());
        station.toggleAutomaticMode();
        station.lockTargetIndex(1);
        assertEquals(level.getId(), station.getLockedShipId());

        // a locked ship that leaves the range is dropped at the next scan
        level.setPosition(new Vector3d(pos.m_123341_() + 2000, 64, 0));
        Play.tick(11);
        assertFalse(station.hasLockedTarget());

        // with no AI candidate, automatic mode clears even a hand-made lock
        station.lockTargetIndex(2);
        assertEquals(plain.getId(), station.getLockedShipId());
        for (SimpleShip ship : List.of(above, high, highFar)) AIServer.MANAGER.discard(ship.getId());
        Play.tick(11);
        assertEquals(plain.getId(), station.getLockedShipId());
        station.toggleAutomaticMode();
        assertFalse(station.hasLockedTarget());
    }
}
