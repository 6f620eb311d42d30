/*
 * Tests the paradox portal, a Y-axis kinetic block whose stress impact is set from its screen, and
 * the mysterious helm that sits on it aboard a ship. Most tests build a Rig: a ship box, a portal
 * joined to a KineticNetwork at a chosen speed, and a helm just above the portal. Settings and
 * gear actions reach the server as packets, which count only while the sender has the matching
 * menu open and is within reach, so settings and action open the helm's menu first. Screen helpers
 * find widgets by index or label and drive them with simulated clicks and keystrokes.
 */
package cc.zenbevia.ottotaov;

import static org.junit.jupiter.api.Assertions.*;

import cc.zenbevia.ottotaov.client.screen.MysteriousHelmScreen;
import cc.zenbevia.ottotaov.client.screen.ParadoxPortalScreen;
import cc.zenbevia.ottotaov.init.ModItems;
import cc.zenbevia.ottotaov.network.ModNetwork;
import cc.zenbevia.ottotaov.network.MysteriousHelmActionPacket;
import cc.zenbevia.ottotaov.network.MysteriousHelmSettingsPacket;
import cc.zenbevia.ottotaov.network.ParadoxPortalStressPacket;
import cc.zenbevia.ottotaov.server.block.MysteriousHelmBlock;
import cc.zenbevia.ottotaov.server.block.MysteriousHelmBlockEntity;
import cc.zenbevia.ottotaov.server.block.ParadoxPortalBlockEntity;
import cc.zenbevia.ottotaov.server.menu.MysteriousHelmMenu;
import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.content.kinetics.base.IRotate;
import com.verr1.taov.items.player_helm.PlayerHelmUpdateItem;
import host.OttoTaovHost;
import java.util.List;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;
import org.valkyrienskies.core.impl.ShipBlockBox;
import org.valkyrienskies.core.impl.SimpleShip;
import org.valkyrienskies.mod.common.VSGameUtilsKt;

class HelmPortalTest {
    /**
     * Static, so ship ids stay unique across all tests of the class.
     */
    private static long nextShip = 14_000;

    @Test
    void portalTakesAShaftFromBelowAndAppliesTheStressTypedInItsScreen() {
        OttoTaovHost host = Play.host();
        BlockPos pos = Play.area();
        Play.place(ModItems.PARADOX_PORTAL.get(), pos);
        ParadoxPortalBlockEntity portal = (ParadoxPortalBlockEntity) host.level.m_7702_(pos);
        // A freshly placed portal starts at a stress impact of 768.
        assertEquals(768f, portal.calculateStressApplied());
        IRotate block = (IRotate) host.level.m_8055_(pos).m_60734_();
        assertEquals(Direction.Axis.Y, block.getRotationAxis(host.level.m_8055_(pos)));
        assertTrue(block.hasShaftTowards(host.level, pos, host.level.m_8055_(pos), Direction.DOWN));
        assertFalse(block.hasShaftTowards(host.level, pos, host.level.m_8055_(pos), Direction.UP));
        // The network runs at speed 16, which the later 2048 * 16 total shows.
        KineticNetwork network = new KineticNetwork(16, 1_000_000);
        network.add(portal);

        Play.hold(Items.f_41852_);
        Play.use(pos);
        ParadoxPortalScreen screen = assertInstanceOf(ParadoxPortalScreen.class, host.minecraft.f_91080_);
        assertTrue(Play.drawn(screen).contains("Stress impact: 768"));
        EditBox box = box(screen, 0);
        type(screen, box, "");
        host.tick();
        // An empty box leaves Apply inactive once the screen has ticked.
        assertFalse(button(screen, "Apply").f_93623_);
        type(screen, box, "9999999");
        host.tick();
        click(screen, "Apply");
        // An oversized value is clamped to 8388607, and the box is rewritten to show the clamped
        // number.
        assertEquals("8388607", box.m_94155_());
        assertEquals(8_388_607f, portal.calculateStressApplied());
        type(screen, box, "2048");
        click(screen, "Apply");
        assertEquals(2048f, portal.calculateStressApplied());
        network.updateStress();
        assertEquals(2048f * 16, network.calculateStress());
        assertTrue(Play.drawn(screen).contains("Stress impact: 2048"));

        // A fresh block entity loaded from the portal's saved data must come back with the applied
        // 2048.
        ParadoxPortalBlockEntity loaded = new ParadoxPortalBlockEntity(pos, host.level.m_8055_(pos));
        loaded.m_142466_(portal.m_187482_());
        assertEquals(2048f, loaded.calculateStressApplied());
    }

    @Test
    void powerIsSatisfiedOnlyOnAShipWithAtLeast4096AndTheRequiredSuAndNoImpossibleTurn() {
        OttoTaovHost host = Play.host();
        Rig rig = rig(500_000, 5);
        MysteriousHelmBlockEntity helm = rig.helm;
        // nothing asked costs nothing, but the portal must still give 4096 SU
        settings(rig.pos, 0, 0, 0);
        assertEquals(0.0, helm.getRequiredSu());
        // Available SU is the portal's 768 times the speed: 768 * 5 = 3840, below the 4096 floor,
        // so power is not satisfied even at zero demand.
        assertEquals(768.0 * 5, helm.getAvailableSu());
        assertFalse(helm.isPowerSatisfied());
        // Speed -6 gives 768 * 6 = 4608, so only the magnitude of the speed counts toward the
        // floor.
        rig.network.setSpeed(-6);
        settings(rig.pos, 0, -1, 0);
        assertTrue(helm.isPowerSatisfied());
        assertEquals(List.of(0.0, 0.0, 0.0), List.of(helm.getConfiguredAcceleration(), helm.getCruiseAccelerationRate(), helm.getMaxThrust()));

        // the defaults on an 800 t (floored) hull of 64 x 15 out of water need about 8756 SU
        settings(rig.pos, 12, 0.25, 0.05);
        assertEquals(8755.777, helm.getRequiredSu(), 1e-3);
        // The reported mass is the ship's 500,000 divided by 1000, while the required SU is worked
        // out on a hull floored at 800 t.
        assertEquals(500.0, helm.getShipMass());
        assertFalse(helm.isPowerSatisfied());
        assertEquals(0.0, helm.getMaxThrust());
        // At speed 12 the portal gives 768 * 12 = 9216 SU, which covers the 8755.777 required, so
        // max thrust becomes the configured 12.
        rig.network.setSpeed(12);
        settings(rig.pos, 12, 0.25, 0.05);
        assertEquals(12.0, helm.getMaxThrust());
        assertEquals(0.86 / 3, helm.getMaxPivot(), 1e-9);
        // Quadrupling the mass raises the requirement to 27524.517, above 9216, so every limit
        // drops back to zero.
        rig.ship.setMass(2_000_000);
        settings(rig.pos, 12, 0.25, 0.05);
        assertEquals(27524.517, helm.getRequiredSu(), 1e-3);
        assertEquals(List.of(false, 0.0, 0.0, 0.0), List.of(helm.isPowerSatisfied(), helm.getMaxThrust(), helm.getMaxPivot(), helm.getCruiseMaxAngularAcceleration()));

        // a turn above 40% of what the hull allows is impossible however much power there is
        rig.network.setSpeed(256);
        // At speed 256 there are 196608 SU, yet an angular value of 0.2 is flagged impossible,
        // which alone keeps power unsatisfied.
        settings(rig.pos, 12, 0.25, 0.2);
        assertTrue(helm.isImpossibleRequest());
        assertFalse(helm.isPowerSatisfied());
        Play.hold(Items.f_41852_);
        Play.use(rig.pos);
        assertTrue(Play.drawn(host.minecraft.f_91080_).containsAll(List.of("Required SU: Unreachable", "Impossible", "Active Speed: 0.000")));

        // off the ship nothing is computed and the limits are zeroed
        settings(rig.pos, 12, 0.25, 0.05);
        assertTrue(helm.isPowerSatisfied());
        // Removing the ship takes the helm off any ship, so the next settings packet zeroes mass,
        // available SU and thrust.
        VSGameUtilsKt.getShipObjectWorld(host.level).removeShip(rig.ship.getId());
        settings(rig.pos, 12, 0.25, 0.05);
        assertEquals(List.of(false, 0.0, 0.0, 0.0), List.of(helm.isPowerSatisfied(), helm.getShipMass(), helm.getAvailableSu(), helm.getMaxThrust()));
    }

    @Test
    void gearsStepBetweenAsternAndFlankOnlyInShiftModeWithTheTelegraph() {
        OttoTaovHost host = Play.host();
        Rig rig = rig(500_000, 16);
        MysteriousHelmBlockEntity helm = rig.helm;
        host.level.playedSounds.clear();
        action(rig.pos, MysteriousHelmActionPacket.Action.GEAR_UP);
        // Gear actions do nothing and play no sound until shift mode is on.
        assertEquals(List.of(0, 0), List.of(helm.gear(), host.level.playedSounds.size()));

        action(rig.pos, MysteriousHelmActionPacket.Action.TOGGLE_SHIFT_MODE);
        for (int i = 0; i < 4; i++) action(rig.pos, MysteriousHelmActionPacket.Action.GEAR_DOWN);
        // Four downs stop at the lowest gear, -3. That gear shows as visual state 8 and gives full
        // reverse thrust of -1.0.
        assertEquals(-3, helm.gear());
        assertEquals(8, host.level.m_8055_(rig.pos).m_61143_(MysteriousHelmBlock.GEAR_VISUAL));
        assertEquals(-1.0, helm.getHelmThrustOutput());
        assertEquals(0.85f, host.level.playedSounds.get(3).pitch(), 1e-6);
        assertEquals(4, host.level.playedSounds.size());
        action(rig.pos, MysteriousHelmActionPacket.Action.GEAR_UP);
        action(rig.pos, MysteriousHelmActionPacket.Action.GEAR_UP);
        action(rig.pos, MysteriousHelmActionPacket.Action.GEAR_UP);
        assertEquals(0, helm.gear());
        // Three ups from -3 reach gear 0 with four new sounds, one more than the steps taken.
        assertEquals(8, host.level.playedSounds.size(), "reaching stop adds a second sound");
        for (int i = 0; i < 3; i++) action(rig.pos, MysteriousHelmActionPacket.Action.GEAR_UP);
        // Gear 3 gives 0.8 thrust.
        assertEquals(0.8, helm.getHelmThrustOutput());
        for (int i = 0; i < 3; i++) action(rig.pos, MysteriousHelmActionPacket.Action.GEAR_UP);
        // Gear 5 is the top: the third of these ups changes nothing, and full ahead gives thrust
        // 1.0.
        assertEquals(List.of(5, 5, 1.0), List.of(helm.gear(), host.level.m_8055_(rig.pos).m_61143_(MysteriousHelmBlock.GEAR_VISUAL), helm.getHelmThrustOutput()));
        assertEquals(1.25f, host.level.playedSounds.get(host.level.playedSounds.size() - 1).pitch(), 1e-6);

        // Turning shift mode off resets the gear and its visual to 0, and the client's copy of the
        // block state shows it too.
        action(rig.pos, MysteriousHelmActionPacket.Action.TOGGLE_SHIFT_MODE);
        BlockState state = host.clientLevel.m_8055_(rig.pos);
        assertEquals(List.of(false, 0, 0), List.of(state.m_61143_(MysteriousHelmBlock.SHIFT_MODE), state.m_61143_(MysteriousHelmBlock.GEAR_VISUAL), helm.gear()));
    }

    @Test
    void helmOnAShipTakesAnUpgradeAppliesSettingsAndShiftsGears() {
        OttoTaovHost host = Play.host();
        Rig rig = rig(500_000, 16);
        BlockPos pos = rig.pos;
        MysteriousHelmBlockEntity helm = rig.helm;
        BlockState state = host.level.m_8055_(pos);
        assertFalse(state.m_61143_(MysteriousHelmBlock.SHIFT_MODE));
        assertEquals(0, state.m_61143_(MysteriousHelmBlock.GEAR_VISUAL));

        ItemStack upgrade = Play.hold(new PlayerHelmUpdateItem(new Item.Properties()));
        upgrade.m_41764_(3);
        Play.use(pos);
        // One upgrade leaves the hand, the helm keeps it, and no screen opens because the use went
        // to insertion.
        assertEquals(2, host.player.m_21205_().m_41613_());
        assertEquals(3, helm.insertedItems.get(0).m_41613_());
        assertNull(host.minecraft.f_91080_);

        Play.hold(Items.f_41852_);
        Play.use(pos);
        MysteriousHelmScreen screen = assertInstanceOf(MysteriousHelmScreen.class, host.minecraft.f_91080_);
        // The screen's first box starts with the configured max speed, three decimals.
        assertEquals("12.000", box(screen, 0).m_94155_());
        click(screen, "Apply");
        assertTrue(helm.isPowerSatisfied());
        assertEquals(12.0, helm.getMaxThrust());
        // The cruise acceleration rate works out as 2 * 0.25 / 12, about 0.0417, from acceleration
        // and max speed.
        assertEquals(List.of(0.25, 2 * 0.25 / 12, 0.05), List.of(helm.getCruiseMaxAcceleration(), helm.getCruiseAccelerationRate(),
                helm.getCruiseMaxAngularAcceleration()));
        List<String> texts = Play.drawn(screen);
        // Available SU 12288 is 768 * 16 at this rig's speed.
        assertTrue(texts.containsAll(List.of("Mass: 500.000", "Available SU: 12288.000", "Ready", "Active Speed: 12.000", "Gear: Stop")), texts.toString());

        // a box that does not parse sends nothing
        type(screen, box(screen, 0), "30");
        // A lone "." fails to parse, so Apply sends nothing and the 30 typed in the first box is
        // not applied either.
        type(screen, box(screen, 1), ".");
        click(screen, "Apply");
        assertEquals(12.0, helm.getConfiguredMaxSpeed());

        host.tick();
        // Gear Up stays inactive until Shift Mode is on and the screen has ticked again.
        assertFalse(button(screen, "Gear Up").f_93623_);
        click(screen, "Shift Mode: Off");
        host.tick();
        assertTrue(host.level.m_8055_(pos).m_61143_(MysteriousHelmBlock.SHIFT_MODE));
        assertTrue(button(screen, "Gear Up").f_93623_);
        host.level.playedSounds.clear();
        click(screen, "Gear Up");
        click(screen, "Gear Up");
        assertEquals(2, host.level.m_8055_(pos).m_61143_(MysteriousHelmBlock.GEAR_VISUAL));
        // Gear 2 gives two thirds of forward thrust, and each click plays one sound.
        assertEquals(2.0 / 3.0, helm.getHelmThrustOutput(), 1e-12);
        assertEquals(2, host.level.playedSounds.size());
        assertTrue(Play.drawn(screen).contains("Gear: 2/3 Ahead"));

        // save and load keep the settings and the gear
        MysteriousHelmBlockEntity loaded = new MysteriousHelmBlockEntity(pos, host.level.m_8055_(pos));
        loaded.m_142466_(helm.m_187482_());
        assertEquals(12.0, loaded.getConfiguredMaxSpeed());
        assertEquals(0.25, loaded.getConfiguredAcceleration());
        assertEquals(2, loaded.gear());
        assertTrue(loaded.thrustShiftMode());
        assertEquals(12.0, loaded.getMaxThrust());
    }

    @Test
    void helmAndPortalPacketsCountOnlyFromAPlayerWithTheirMenuOpenAndWithinReach() {
        OttoTaovHost host = Play.host();
        Rig rig = rig(500_000, 16);
        BlockPos portalPos = rig.pos.m_121945_(Direction.DOWN);
        ParadoxPortalBlockEntity portal = (ParadoxPortalBlockEntity) host.level.m_7702_(portalPos);
        // Sends one packet of each kind at once, so each check shows which of the three the server
        // accepted.
        Runnable sendAll = () -> {
            ModNetwork.CHANNEL.sendToServer(new MysteriousHelmActionPacket(rig.pos, MysteriousHelmActionPacket.Action.TOGGLE_SHIFT_MODE));
            ModNetwork.CHANNEL.sendToServer(new MysteriousHelmSettingsPacket(rig.pos, 30, 1, 0.1));
            ModNetwork.CHANNEL.sendToServer(new ParadoxPortalStressPacket(portalPos, 4096));
        };
        sendAll.run();
        // With no menu open, none of the packets change anything.
        assertEquals(List.of(false, 12.0, 768f), List.of(rig.helm.thrustShiftMode(), rig.helm.getConfiguredMaxSpeed(), portal.getCustomStressImpact()));

        // the portal's menu takes only the portal's packet
        Play.hold(Items.f_41852_);
        Play.use(portalPos);
        // With the portal's menu open, only the portal's packet takes effect.
        sendAll.run();
        assertEquals(List.of(false, 12.0, 4096f), List.of(rig.helm.thrustShiftMode(), rig.helm.getConfiguredMaxSpeed(), portal.getCustomStressImpact()));

        // the helm's menu closes once the player is 9 blocks away, and its packets count no more
        Play.use(rig.pos);
        // Puts the player 9 blocks east of the helm's centre, far enough that the next tick closes
        // the helm's menu.
        host.player.m_6034_(rig.pos.m_123341_() + 9.5, rig.pos.m_123342_(), rig.pos.m_123343_() + 0.5);
        host.tick();
        assertNull(host.minecraft.f_91080_);
        assertFalse(host.player.f_36096_ instanceof MysteriousHelmMenu);
        sendAll.run();
        assertEquals(List.of(false, 12.0, 4096f), List.of(rig.helm.thrustShiftMode(), rig.helm.getConfiguredMaxSpeed(), portal.getCustomStressImpact()));
    }

    /**
     * Bundles the helm's position and block entity with the network and ship each test adjusts.
     */
    private record Rig(BlockPos pos, MysteriousHelmBlockEntity helm, KineticNetwork network, SimpleShip ship) {}

    /** A helm facing north on a 15 x 64 ship of the given mass, over a portal turning at rpm. */
    private Rig rig(double mass, float rpm) {
        OttoTaovHost host = Play.host();
        BlockPos portalPos = Play.area();
        // The helm goes directly above the portal, so it can draw on the portal below it.
        BlockPos pos = portalPos.m_121945_(Direction.UP);
        // The ship is added before the blocks are placed, so the helm is on a ship from the start.
        SimpleShip ship = ship(pos, mass);
        Play.place(ModItems.PARADOX_PORTAL.get(), portalPos);
        // The large second argument leaves room for any stress these tests apply, so only speed
        // and stress impact vary.
        KineticNetwork network = new KineticNetwork(rpm, 1_000_000_000);
        network.add((ParadoxPortalBlockEntity) host.level.m_7702_(portalPos));
        Play.place(ModItems.MYSTERIOUS_HELM.get(), pos);
        assertEquals(Direction.NORTH, host.level.m_8055_(pos).m_61143_(MysteriousHelmBlock.f_54117_));
        return new Rig(pos, (MysteriousHelmBlockEntity) host.level.m_7702_(pos), network, ship);
    }

    /** Sends what the helm's screen sends, with the helm's menu open as the screen has it. */
    private static void settings(BlockPos pos, double maxSpeed, double acceleration, double angular) {
        open(pos);
        ModNetwork.CHANNEL.sendToServer(new MysteriousHelmSettingsPacket(pos, maxSpeed, acceleration, angular));
    }

    private static void action(BlockPos pos, MysteriousHelmActionPacket.Action action) {
        open(pos);
        ModNetwork.CHANNEL.sendToServer(new MysteriousHelmActionPacket(pos, action));
    }

    /** Right-clicks the helm with an empty hand unless its menu is already open. */
    private static void open(BlockPos pos) {
        // Reuses an already open menu for this helm, so a packet always meets the open menu the
        // server requires.
        if (Play.host().player.f_36096_ instanceof MysteriousHelmMenu menu && menu.getBlockPos().equals(pos)) return;
        Play.hold(Items.f_41852_);
        Play.use(pos);
    }

    private SimpleShip ship(BlockPos helm, double mass) {
        // The box is 15 blocks wide in x, 64 long in z and spans y 60 to 70, around the helm.
        ShipBlockBox box = new ShipBlockBox(helm.m_123341_() - 7, 60, helm.m_123343_() - 32, helm.m_123341_() + 8, 70, helm.m_123343_() + 32);
        return VSGameUtilsKt.getShipObjectWorld(Play.host().level).addShip(
                new SimpleShip(nextShip++, box, new Vector3d(helm.m_123341_(), 65, helm.m_123343_()), mass));
    }

    private static EditBox box(Screen screen, int index) {
        // Index counts only edit boxes, in the screen's widget order.
        return screen.m_6702_().stream().filter(w -> w instanceof EditBox).map(w -> (EditBox) w).toList().get(index);
    }

    private static Button button(Screen screen, String label) {
        return screen.m_6702_().stream().filter(w -> w instanceof Button b && b.m_6035_().getString().equals(label))
                .map(w -> (Button) w).findFirst().orElseThrow(() -> new AssertionError("no button " + label));
    }

    private static void click(Screen screen, AbstractWidget widget) {
        // Clicks one pixel inside the widget's corner and asserts the screen handled the click.
        assertTrue(screen.m_6375_(widget.f_93620_ + 1, widget.f_93621_ + 1, 0));
    }

    private static void click(Screen screen, String label) {
        click(screen, button(screen, label));
    }

    /** Clears the box and types the text, as a player would. */
    private static void type(Screen screen, EditBox box, String text) {
        click(screen, box);
        // Key 269 is sent once. The loop then sends key 259 until the box is empty, so it only
        // ends if that key removes text. After that the characters are typed one by one.
        box.m_7933_(269, 0, 0);
        while (!box.m_94155_().isEmpty()) box.m_7933_(259, 0, 0);
        for (char c : text.toCharArray()) screen.m_5534_(c, 0);
    }
}
