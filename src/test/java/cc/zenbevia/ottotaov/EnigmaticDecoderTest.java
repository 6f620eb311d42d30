/*
 * Tests the enigmatic decoder block entity from binding and placement through its energy-gated
 * running, aiming at a locked ship, firing and saving. aiShip adds a ship to the Valkyrien Skies
 * ship world; each test that adds one removes it in a finally block, so later tests never find a
 * stale target. boundDecoder binds the decoder item to an optical guidance station before placing
 * the block. energy reaches the block's Forge energy capability, and fire drives one fire attempt
 * with a chosen aim error. The static nextShip counter is shared by all tests, so every ship gets
 * a fresh id and shipyard slot.
 */
package cc.zenbevia.ottotaov;

import static org.junit.jupiter.api.Assertions.*;

import cc.zenbevia.ottotaov.init.ModItems;
import cc.zenbevia.ottotaov.server.block.EnigmaticDecoderBlockEntity;
import com.verr1.taov.foundation.ui.CannonControllerScreen;
import com.verr1.taov.unstable.valkyrienskies.attachments.AIBlockNetwork;
import com.verr1.taov.util.VariableTicker;
import host.OttoTaovHost;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;
import org.valkyrienskies.core.impl.ShipBlockBox;
import org.valkyrienskies.core.impl.SimpleShip;
import org.valkyrienskies.mod.common.VSGameUtilsKt;

class EnigmaticDecoderTest {
    /**
     * Only ever incremented, so ids never repeat even when tests run in any order.
     */
    private static long nextShip = 12_000_000L;

    /** An AI ship (so the station locks it by itself) with its centre at pos + offset, built far off in the shipyard. */
    private static SimpleShip aiShip(BlockPos pos, double dx, double dy, double dz) {
        long id = nextShip++;
        // Each id gets its own 64-block shipyard slot: id 12_000_000 lands at 40_000_000 and the
        // next at 40_000_064, so the 4-block boxes never overlap.
        int yard = 40_000_000 + (int) (id - 12_000_000L) * 64;
        SimpleShip ship = new SimpleShip(id, new ShipBlockBox(yard, 0, yard, yard + 4, 4, yard + 4),
                new Vector3d(pos.m_123341_() + dx, pos.m_123342_() + dy, pos.m_123343_() + dz), 1000);
        // The AI network attachment is created before the ship joins the world, which lets the
        // guidance station lock it without any player action.
        AIBlockNetwork.getOrCreate(ship);
        return VSGameUtilsKt.getShipObjectWorld(Play.host().level).addShip(ship);
    }

    /** A guidance station beside pos, the decoder item bound to it, then placed at pos (facing the player, north). */
    private static EnigmaticDecoderBlockEntity boundDecoder(BlockPos pos) {
        OttoTaovHost host = Play.host();
        // The station's position is the one the binding message and getBoundGuidance are checked
        // against in the first test.
        BlockPos station = pos.m_7918_(3, 0, 0);
        Play.place(ModItems.OPTICAL_GUIDANCE.get(), station);
        Play.hold(ModItems.ENIGMATIC_DECODER.get());
        // Using the held decoder item on the station binds it first; only then does placing it at
        // pos give a block entity that already carries that binding.
        Play.use(station);
        host.player.useItemOn(pos, Direction.UP, InteractionHand.MAIN_HAND);
        return (EnigmaticDecoderBlockEntity) host.level.m_7702_(pos);
    }

    private static IEnergyStorage energy(EnigmaticDecoderBlockEntity decoder, Direction side) {
        // orElseThrow makes the test fail outright if the decoder exposes no energy capability for
        // that side; a null side asks for the unsided capability.
        return decoder.getCapability(ForgeCapabilities.ENERGY, side).resolve().orElseThrow();
    }

    /**
     * The aim is set relative to the current target angles, so the offsets are the exact aim
     * error. The returned cooldown tells the outcome apart in these tests: 20 for a refused aim,
     * 864 after a shot and 10 with no target.
     */
    private static int fire(EnigmaticDecoderBlockEntity decoder, double yawOff, double pitchOff) {
        decoder.setYaw(decoder.getTargetYaw() + yawOff);
        decoder.setPitch(decoder.getTargetPitch() + pitchOff);
        VariableTicker.TickCallback callback = new VariableTicker.TickCallback();
        decoder.scheduleFire(callback);
        return callback.getCooldownTicks();
    }

    @Test
    void boundDecoderOpensTaovScreenRunsOnEnergyAndFiresAtTheLockedShip() {
        OttoTaovHost host = Play.host();
        BlockPos pos = Play.area();
        SimpleShip ship = aiShip(pos, 20.5, 10, -200);
        try {
            EnigmaticDecoderBlockEntity decoder = boundDecoder(pos);
            // Takes the last chat message shown to the player, which is the binding confirmation.
            assertEquals("Bound to guidance at " + (pos.m_123341_() + 3) + ", 64, 0", host.player.displayedMessages.get(host.player.displayedMessages.size() - 1).getString());
            assertEquals(Direction.NORTH, host.level.m_8055_(pos).m_61143_(HorizontalDirectionalBlock.f_54117_));
            assertEquals(pos.m_7918_(3, 0, 0), decoder.getBoundGuidance().orElseThrow());

            // right-click: TAOV's controller screen; its run toggle and value buttons reach the decoder
            host.player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            Play.use(pos);
            CannonControllerScreen screen = (CannonControllerScreen) host.minecraft.f_91080_;
            assertEquals(pos, screen.getPos());
            // Together the two clicks leave the screen showing "Running: true" and "RANGE_LEFT:
            // 61.0", as the text check below asserts.
            screen.m_6375_(15, 15, 0);
            screen.m_6375_(195, 38, 0);
            GuiGraphics graphics = new GuiGraphics();
            screen.m_88315_(graphics, 0, 0, 0);
            assertTrue(graphics.texts().containsAll(List.of("Running: true", "RANGE_LEFT: 61.0", "FIRE_MODE: FLAT")));
            // Reading the registered keys checks that the screen's values reach the decoder and
            // not only the screen.
            assertEquals(17, decoder.registeredKeys().size());
            Play.tick(2);
            // Running was requested, but with nothing stored the decoder does not turn.
            assertEquals(0, decoder.getRotationSpeed());

            // charged from any side it runs, aims at the ship and fires
            assertEquals(6000, energy(decoder, Direction.UP).receiveEnergy(6000, false));
            // Only 4000 of the 6000 go in: 6000 are already stored and the store holds 10000, as
            // the second test's full reading of 10000 shows.
            assertEquals(4000, energy(decoder, null).receiveEnergy(6000, false));
            Play.tick(30);
            // Running costs 30 FE each tick: 30 ticks take 900, leaving 9100.
            assertEquals(10000 - 30 * 30, decoder.getEnergyStored());
            assertEquals(128, decoder.getRotationSpeed());
            // Redstone firing is refused while the decoder runs; the second test shows it allowed
            // again once it stops.
            assertFalse(decoder.allowFireByRedstone());
            // The ship's centre is 20 blocks to the side and 200.5 blocks away from the decoder's
            // centre, so atan2(-20, -200.5) is about -174.3 degrees; adding 360 gives about 185.7.
            double expectedYaw = Math.toDegrees(Math.atan2(-20, -200.5)) + 360;
            assertEquals(expectedYaw, decoder.getTargetYaw(), 1.0);
            assertEquals(1, decoder.getShotsFired());
            // 8 × 2.16 = 17.28.
            assertEquals(8 * 2.16, decoder.getReloadTime(), 1e-9);

            // the target follows the ship's live position
            ship.setPosition(new Vector3d(pos.m_123341_() - 19.5, pos.m_123342_() + 10, pos.m_123343_() - 200));
            Play.tick(6);
            // With the ship now 19.5 blocks to the other side, the yaw flips to atan2(20, -200.5),
            // about 174.3 degrees, within 6 ticks.
            assertEquals(Math.toDegrees(Math.atan2(20, -200.5)), decoder.getTargetYaw(), 1.0);

            // saved and loaded: energy, run switch and binding
            EnigmaticDecoderBlockEntity copy = new EnigmaticDecoderBlockEntity(pos, host.level.m_8055_(pos));
            copy.m_142466_(decoder.m_187482_());
            assertEquals(decoder.getEnergyStored(), copy.getEnergyStored());
            assertTrue(copy.running());
            assertEquals(decoder.getBoundGuidance(), copy.getBoundGuidance());

            // broken, it disassembles its cannons
            host.level.m_46597_(pos, Blocks.f_50016_.m_49966_());
            // A single block removal must disassemble once.
            assertEquals(1, decoder.getDisassembleCount());
        } finally {
            // Removing the ship here keeps it out of later tests even when an assertion above
            // fails.
            VSGameUtilsKt.getShipObjectWorld(host.level).removeShip(ship.getId());
        }
    }

    @Test
    void runsOnlyWhenAskedUnpoweredChargedAndWithFewLinks() {
        OttoTaovHost host = Play.host();
        BlockPos pos = Play.area();
        Play.place(ModItems.ENIGMATIC_DECODER.get(), pos);
        EnigmaticDecoderBlockEntity decoder = (EnigmaticDecoderBlockEntity) host.level.m_7702_(pos);
        // Charge arrives while no run is requested, so none of it is used.
        energy(decoder, Direction.NORTH).receiveEnergy(5060, false);
        Play.tick(2);
        assertEquals(5060, decoder.getEnergyStored());
        assertEquals(0, decoder.getRotationSpeed());

        // needs more than 5000 stored: two ticks of 30 FE, then it stops
        decoder.setRunning(true);
        Play.tick(1);
        assertEquals(128, decoder.getRotationSpeed());
        assertFalse(decoder.allowFireByRedstone());
        Play.tick(3);
        assertEquals(5000, decoder.getEnergyStored());
        assertEquals(0, decoder.getRotationSpeed());
        assertTrue(decoder.allowFireByRedstone());
        // The run request survives the stop for lack of energy.
        assertTrue(decoder.running());

        // a redstone signal stops it; the request stays
        energy(decoder, Direction.NORTH).receiveEnergy(5000, false);
        // The signal goes to the block below the decoder.
        host.level.setRedstonePower(pos.m_7918_(0, -1, 0), 15);
        try {
            Play.tick(2);
            // 5000 + 5000 = 10000, and nothing is used while the signal is on.
            assertEquals(10000, decoder.getEnergyStored());
            assertEquals(0, decoder.getRotationSpeed());
        } finally {
            host.level.setRedstonePower(pos.m_7918_(0, -1, 0), 0);
        }
        Play.tick(1);
        // With the signal gone, one tick spends 30: 10000 → 9970.
        assertEquals(9970, decoder.getEnergyStored());

        // at most 6 cannon links
        for (int i = 0; i < 7; i++) decoder.getLinks().positions.add(pos.m_7918_(0, i + 1, 0));
        Play.tick(2);
        assertEquals(9970, decoder.getEnergyStored());
        // Removing the topmost link leaves six, enough to run again.
        decoder.getLinks().positions.remove(pos.m_7918_(0, 7, 0));
        Play.tick(1);
        assertEquals(128, decoder.getRotationSpeed());
        // Clearing the request stops the decoder within one tick even though it has energy.
        decoder.setRunning(false);
        Play.tick(1);
        assertEquals(0, decoder.getRotationSpeed());
    }

    @Test
    void firesOnlyOnAnAllowedTargetWithin5DegreesOfYawAnd1Point5OfPitch() {
        OttoTaovHost host = Play.host();
        BlockPos pos = Play.area();
        SimpleShip ship = aiShip(pos, 20.5, 10, -200);
        try {
            EnigmaticDecoderBlockEntity decoder = boundDecoder(pos);
            energy(decoder, null).receiveEnergy(10000, false);
            decoder.setRunning(true);
            // Running and charged, the decoder has still fired nothing here, so every shot counted
            // below comes from fire.
            Play.tick(3);
            assertEquals(0, decoder.getShotsFired());

            // 5.5 degrees of yaw error either way is past the 5-degree limit, and 1.6 of pitch is
            // past 1.5; each is refused with cooldown 20 and no shot.
            assertEquals(20, fire(decoder, 5.5, 0));
            assertEquals(20, fire(decoder, -5.5, 0));
            assertEquals(20, fire(decoder, 0, 1.6));
            assertEquals(0, decoder.getShotsFired());
            // 4.5 of yaw and -1.4 of pitch are both inside the limits, so it shoots and returns
            // 864.
            assertEquals(864, fire(decoder, 4.5, -1.4));
            assertEquals(1, decoder.getShotsFired());

            // the station's last locked position stands in while the ship is not found
            VSGameUtilsKt.getShipObjectWorld(host.level).removeShip(ship.getId());
            Play.tick(2);
            // The ship is gone from the world, yet a shot still goes off because the station's
            // last locked position stays the target.
            assertEquals(864, fire(decoder, 0, 0));

            // a ship behind is outside the arc: no target, no shot
            VSGameUtilsKt.getShipObjectWorld(host.level).addShip(ship);
            ship.setPosition(new Vector3d(pos.m_123341_() + 20.5, pos.m_123342_() + 10, pos.m_123343_() + 200));
            Play.tick(3);
            // With the ship 200 blocks the other way, the decoder finds no target and returns 10;
            // the shot count of 2 includes the shot fired at the last locked position.
            assertEquals(10, fire(decoder, 0, 0));
            assertEquals(2, decoder.getShotsFired());

            // stopping (a redstone signal) clears the target
            ship.setPosition(new Vector3d(pos.m_123341_() + 20.5, pos.m_123342_() + 10, pos.m_123343_() - 200));
            // Back in front, 12 ticks are enough for the target to be found again, so the next
            // call shoots.
            Play.tick(12);
            assertEquals(864, fire(decoder, 0, 0));
            host.level.setRedstonePower(pos.m_7918_(0, -1, 0), 15);
            try {
                Play.tick(1);
                // One tick of redstone signal stops the decoder and drops its target, so the next
                // attempt returns the no-target cooldown.
                assertEquals(10, fire(decoder, 0, 0));
            } finally {
                host.level.setRedstonePower(pos.m_7918_(0, -1, 0), 0);
            }
        } finally {
            VSGameUtilsKt.getShipObjectWorld(host.level).removeShip(ship.getId());
        }
    }
}
