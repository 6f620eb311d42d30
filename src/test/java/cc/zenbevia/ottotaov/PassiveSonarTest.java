/*
 * Drives the passive sonar through the shared host: each test places it with its item, charges it
 * through the ENERGY capability, spawns torpedo projectiles around it and ticks the level. The
 * tests read the outcome from each torpedo's flag, from the stored energy and from the menu data
 * slots, slot 3 for the detected count and slot 4 for running. They cover approaching versus
 * leaving torpedoes, range changes from the screen with clamping, the per-tick cost, the stop on
 * low energy or redstone, the 11-tick scan pace, saving and loading, and listening from a ship's
 * world position.
 */
package cc.zenbevia.ottotaov;

import static org.junit.jupiter.api.Assertions.*;

import cc.zenbevia.ottotaov.client.screen.PassiveSonarScreen;
import cc.zenbevia.ottotaov.init.ModEntities;
import cc.zenbevia.ottotaov.init.ModItems;
import cc.zenbevia.ottotaov.server.block.PassiveSonarBlockEntity;
import com.cainiao1053.cbcmoreshells.munitions.big_cannon.AbstractCannonTorpedoProjectile;
import host.OttoTaovHost;
import java.util.List;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;
import org.valkyrienskies.core.impl.ShipBlockBox;
import org.valkyrienskies.core.impl.SimpleShip;
import org.valkyrienskies.mod.common.VSGameUtilsKt;

class PassiveSonarTest {
    @Test
    void sonarCountsAnApproachingTorpedoMakesItGlowAndTakesRangeFromItsScreen() {
        OttoTaovHost host = Play.host();
        BlockPos pos = Play.area();
        PassiveSonarBlockEntity sonar = placeCharged(pos, 16_000);
        // coming sits 40 blocks along +z and moves toward the sonar, while leaving sits 20 along
        // +x and moves away, so only the first is counted.
        AbstractCannonTorpedoProjectile coming = torpedo(pos, 0, 0, 40, new Vec3(0, 0, -1));
        AbstractCannonTorpedoProjectile leaving = torpedo(pos, 20, 0, 0, new Vec3(1, 0, 0));
        host.tick();
        assertTrue(coming.m_142038_());
        assertFalse(leaving.m_142038_());
        // One tick at the default range of 128 costs 128 FE, leaving 15,872.
        assertEquals(16_000 - 128, sonar.getEnergyStored());

        Play.hold(Items.f_41852_);
        Play.use(pos);
        PassiveSonarScreen screen = assertInstanceOf(PassiveSonarScreen.class, host.minecraft.f_91080_);
        // A tick lets the menu data reach the screen before it is drawn.
        host.tick();
        List<String> texts = Play.drawn(screen);
        assertTrue(texts.containsAll(List.of("Running", "Range: 128", "Detected: 1", (16_000 - 128) + " / 16000 FE", "Cost: 128 FE/t")),
                texts.toString());

        // +32 takes 128 to 160, and the 64 preset then sets the range outright.
        click(screen, "+32");
        assertEquals(160, sonar.getScanRange());
        click(screen, "64");
        assertEquals(64, sonar.getScanRange());
        EditBox box = (EditBox) screen.m_6702_().stream().filter(w -> w instanceof EditBox).findFirst().orElseThrow();
        // Clicking the box focuses it so the characters typed below go into it.
        assertTrue(screen.m_6375_(box.f_93620_ + 1, box.f_93621_ + 1, 0));
        // One key press, then another repeated until the text is empty, so the box holds only the
        // digits typed next.
        box.m_7933_(269, 0, 0);
        while (!box.m_94155_().isEmpty()) box.m_7933_(259, 0, 0);
        for (char c : "999".toCharArray()) screen.m_5534_(c, 0);
        // Applying 999 clamps to the 256 maximum, and the box is rewritten to show the clamped
        // value.
        click(screen, "Apply");
        assertEquals(256, sonar.getScanRange());
        assertEquals("256", box.m_94155_());
        // At the maximum +32 changes nothing; -32 then gives 224, which the screen shows only
        // after a tick syncs it.
        click(screen, "+32");
        assertEquals(256, sonar.getScanRange());
        click(screen, "-32");
        host.tick();
        assertEquals(224, sonar.getScanRange());
        assertTrue(Play.drawn(screen).contains("Range: 224"));
    }

    @Test
    void energyRedstoneScanPaceAndSavedRange() {
        OttoTaovHost host = Play.host();
        BlockPos pos = Play.area();
        // 300 FE pays for two ticks at 128 each but not a third.
        PassiveSonarBlockEntity sonar = placeCharged(pos, 300);
        IEnergyStorage energy = sonar.getCapability(ForgeCapabilities.ENERGY, Direction.NORTH).orElseThrow(IllegalStateException::new);
        // The capability takes energy but gives none back: extracting 100 returns 0 and the store
        // stays at 300.
        assertEquals(0, energy.extractEnergy(100, false));
        assertEquals(300, energy.getEnergyStored());

        // Manhattan range: inside the box but 60+60+20 > 128 is not counted
        AbstractCannonTorpedoProjectile far = torpedo(pos, 60, 60, 20, new Vec3(-1, -1, 0).m_82541_().m_82490_(0.01));
        // The first tick draws 128 and reports running even though this torpedo is not counted.
        host.tick();
        assertFalse(far.m_142038_());
        assertEquals(1, menuRunning(sonar));
        host.tick();
        assertEquals(300 - 256, sonar.getEnergyStored());
        // too little energy: it stops without a partial draw
        host.tick();
        // 44 is below the 128 a tick needs, so the store stays at 44 and running drops to 0.
        assertEquals(44, sonar.getEnergyStored());
        assertEquals(0, menuRunning(sonar));

        // scans come every 11th tick, and a redstone signal stops the sonar
        energy.receiveEnergy(16_000, false);
        AbstractCannonTorpedoProjectile late = torpedo(pos, 0, 0, 30, new Vec3(0, 0, -1));
        // A scan falls on this tick, so late is counted at once.
        host.tick();
        assertTrue(late.m_142038_());
        // Added just after a scan, so 10 more ticks pass without detection and the 11th catches
        // it.
        AbstractCannonTorpedoProjectile later = torpedo(pos, 0, 0, -30, new Vec3(0, 0, 1));
        Play.tick(10);
        assertFalse(later.m_142038_());
        host.tick();
        assertTrue(later.m_142038_());
        // Both late and later are counted in data slot 3.
        assertEquals(2, sonar.getMenuData().m_6413_(3));
        // With a signal on the east neighbour the tick draws nothing, and running and the detected
        // count both read 0.
        host.level.setRedstonePower(pos.m_121945_(Direction.EAST), 15);
        int stored = sonar.getEnergyStored();
        host.tick();
        assertEquals(stored, sonar.getEnergyStored());
        assertEquals(0, menuRunning(sonar));
        assertEquals(0, sonar.getMenuData().m_6413_(3));
        host.level.setRedstonePower(pos.m_121945_(Direction.EAST), 0);

        // save and load keep energy, range and running; an out-of-bounds range loads as 128
        host.tick();
        // setScanRange clamps 999 down to 256, whereas loading a range of 300 below falls back to
        // 128.
        sonar.setScanRange(999);
        assertEquals(256, sonar.getScanRange());
        CompoundTag saved = sonar.m_187482_();
        // A fresh block entity at the same position loads the saved tag, as a reload would.
        PassiveSonarBlockEntity loaded = new PassiveSonarBlockEntity(pos, host.level.m_8055_(pos));
        loaded.m_142466_(saved);
        assertEquals(List.of(256, sonar.getEnergyStored(), 1), List.of(loaded.getScanRange(), loaded.getEnergyStored(), menuRunning(loaded)));
        saved.m_128405_("ScanRange", 300);
        loaded.m_142466_(saved);
        assertEquals(128, loaded.getScanRange());
    }

    @Test
    void onAShipTheSonarListensFromItsWorldPosition() {
        OttoTaovHost host = Play.host();
        BlockPos pos = Play.area().m_7918_(0, 0, 50_000);
        // The ship's block box surrounds pos while its world position lies 1000 blocks further
        // along z, so the sonar placed at pos listens from there.
        ShipBlockBox box = new ShipBlockBox(pos.m_123341_() - 8, 56, pos.m_123343_() - 8, pos.m_123341_() + 8, 72, pos.m_123343_() + 8);
        VSGameUtilsKt.getShipObjectWorld(host.level).addShip(new SimpleShip(15_000, box,
                new Vector3d(pos.m_123341_(), 64, pos.m_123343_() + 1000), 1000));
        placeCharged(pos, 16_000);
        // atBlock is 20 from the block's own coordinates but about 1000 from its world position;
        // atShip is 20 from the world position, so only atShip is heard.
        AbstractCannonTorpedoProjectile atBlock = torpedo(pos, 0, 0, 20, new Vec3(0, 0, -0.01));
        AbstractCannonTorpedoProjectile atShip = torpedo(pos, 0, 0, 1020, new Vec3(0, 0, -0.01));
        host.tick();
        assertTrue(atShip.m_142038_());
        assertFalse(atBlock.m_142038_());
    }

    private static int menuRunning(PassiveSonarBlockEntity sonar) {
        // Slot 4 of the menu data holds 1 while running and 0 when stopped.
        return sonar.getMenuData().m_6413_(4);
    }

    /** Places the sonar with its item and fills it through the ENERGY capability, as a cable would. */
    private static PassiveSonarBlockEntity placeCharged(BlockPos pos, int fe) {
        OttoTaovHost host = Play.host();
        Play.place(ModItems.PASSIVE_SONAR.get(), pos);
        PassiveSonarBlockEntity sonar = (PassiveSonarBlockEntity) host.level.m_7702_(pos);
        // Fills from the UP side; the assert needs the whole amount accepted, so fe must fit
        // within the sonar's capacity.
        IEnergyStorage energy = sonar.getCapability(ForgeCapabilities.ENERGY, Direction.UP).orElseThrow(IllegalStateException::new);
        assertEquals(fe, energy.receiveEnergy(fe, false));
        return sonar;
    }

    private static AbstractCannonTorpedoProjectile torpedo(BlockPos pos, double dx, double dy, double dz, Vec3 velocity) {
        OttoTaovHost host = Play.host();
        // Creates the entity from the YARI_MINI_SUB type, centres it on the block plus the offset
        // and sets its velocity before adding it to the level.
        AbstractCannonTorpedoProjectile torpedo = ModEntities.YARI_MINI_SUB.get().m_20615_(host.level);
        torpedo.m_6034_(pos.m_123341_() + 0.5 + dx, pos.m_123342_() + 0.5 + dy, pos.m_123343_() + 0.5 + dz);
        torpedo.m_20256_(velocity);
        host.level.m_7967_(torpedo);
        return torpedo;
    }

    private static void click(Screen screen, String label) {
        // A missing label fails with an AssertionError that names it.
        Button button = screen.m_6702_().stream().filter(w -> w instanceof Button b && b.m_6035_().getString().equals(label))
                .map(w -> (Button) w).findFirst().orElseThrow(() -> new AssertionError("no button " + label));
        assertTrue(screen.m_6375_(button.f_93620_ + 1, button.f_93621_ + 1, 0));
    }
}
