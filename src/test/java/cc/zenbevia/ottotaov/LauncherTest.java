/*
 * Exercises missile launchers end to end against optical guidance stations: binding items to a
 * station, placing launchers, loading them by menu, item handler and mechanical arm, cycling
 * guidance modes, and firing by screen button, redstone edge and station packet. Further tests
 * cover breaking and saving. The helpers build fixtures in the order the game needs: a Valkyrien
 * Skies ship as the target, a station switched to manual and locked on that ship, then a launcher
 * item bound to the station before it is placed. Results are read through missiles, which finds
 * live MissileEntity instances near a block, and through the level's recorded sounds and the
 * player's chat messages.
 */
package cc.zenbevia.ottotaov;

import static org.junit.jupiter.api.Assertions.*;

import cc.zenbevia.ottotaov.client.screen.MissileLauncherScreen;
import cc.zenbevia.ottotaov.init.ModItems;
import cc.zenbevia.ottotaov.network.ModNetwork;
import cc.zenbevia.ottotaov.network.OpticalLauncherControlPacket;
import cc.zenbevia.ottotaov.server.block.MissileLauncherBlockEntity;
import cc.zenbevia.ottotaov.server.block.MissileLauncherTopBlockEntity;
import cc.zenbevia.ottotaov.server.block.OpticalGuidanceBlockEntity;
import cc.zenbevia.ottotaov.world.entity.AntiShipMissileEntity;
import cc.zenbevia.ottotaov.world.entity.HarponAntiShipMissileEntity;
import cc.zenbevia.ottotaov.world.entity.HeavyAAMissileEntity;
import cc.zenbevia.ottotaov.world.entity.MissileEntity;
import cc.zenbevia.ottotaov.world.entity.MissileGuidanceMode;
import com.mojang.blaze3d.platform.InputConstants;
import com.simibubi.create.content.kinetics.mechanicalArm.ArmInteractionPoint;
import host.OttoTaovHost;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;
import org.valkyrienskies.core.impl.ShipBlockBox;
import org.valkyrienskies.core.impl.SimpleShip;
import org.valkyrienskies.mod.common.VSGameUtilsKt;

class LauncherTest {
    /** A 9x5x9 ship whose shipyard lies far from every play area, centred at the given world point. */
    private static SimpleShip ship(long id, double x, double y, double z) {
        // Spaces shipyards 512 blocks apart by the id's last three digits, so the 9-block boxes
        // cannot overlap: id 7001 gives 20_000_512 and id 7002 gives 20_001_024.
        int yard = 20_000_000 + (int) (id % 1000) * 512;
        return VSGameUtilsKt.getShipObjectWorld(Play.host().level)
                .addShip(new SimpleShip(id, new ShipBlockBox(yard, 0, yard, yard + 9, 5, yard + 9), new Vector3d(x, y, z), 1000));
    }

    /** A guidance station at pos, in manual mode, locked on the ship. */
    private static OpticalGuidanceBlockEntity lockedStation(BlockPos pos, long shipId) {
        Play.place(ModItems.OPTICAL_GUIDANCE.get(), pos);
        OpticalGuidanceBlockEntity station = (OpticalGuidanceBlockEntity) Play.host().level.m_7702_(pos);
        // The station starts in automatic mode; the toggle switches it to manual so that the lock
        // set below is the one a launch uses.
        station.toggleAutomaticMode();
        // Lets the station run one tick in manual mode before the lock is set.
        Play.tick(1);
        station.lockTargetShip(shipId);
        assertTrue(station.hasLockedTarget());
        return station;
    }

    /** Binds a launcher item of this kind to the station and places it at pos. */
    private static MissileLauncherBlockEntity boundLauncher(Item item, BlockPos station, BlockPos pos) {
        OttoTaovHost host = Play.host();
        Play.hold(item);
        // Binding comes first because placing moves the stack's binding into the new block entity;
        // a launcher placed without it stays unbound, as placeUnbound shows.
        Play.use(station);
        host.player.useItemOn(pos, Direction.UP, InteractionHand.MAIN_HAND);
        return (MissileLauncherBlockEntity) host.level.m_7702_(pos);
    }

    private static List<MissileEntity> missiles(BlockPos near) {
        // Keeps only missiles that are not removed and lie within 8 blocks of the block's centre,
        // so missiles near other tests' areas are ignored.
        return Play.host().level.entities().stream().filter(e -> e instanceof MissileEntity && !e.m_213877_()
                && e.m_20182_().m_82554_(Vec3.m_82512_(near)) < 8).map(e -> (MissileEntity) e).toList();
    }

    private static String lastMessage() {
        List<Component> messages = Play.host().player.displayedMessages;
        // Like the sound helper below, this throws when the list is empty, so it is only called
        // after an action that records something.
        return messages.get(messages.size() - 1).getString();
    }

    private static Level.PlayedSound lastSound() {
        List<Level.PlayedSound> sounds = Play.host().level.playedSounds;
        return sounds.get(sounds.size() - 1);
    }

    @Test
    void bindPlaceLoadChangeModeAndFireFromTheScreen() {
        OttoTaovHost host = Play.host();
        BlockPos origin = Play.area();
        BlockPos stationPos = origin.m_7918_(3, 0, 0);
        // The target sits 60 blocks in +z and above the launcher, which is why the launch velocity
        // checked at the end climbs and heads toward +z.
        ship(7001, origin.m_123341_() + 0.5, 90, origin.m_123343_() + 60);
        lockedStation(stationPos, 7001);

        // bind: the stack keeps the station, the player is told, a pling plays, no menu opens
        ItemStack launcherItem = Play.hold(ModItems.MISSILE_LAUNCHER.get());
        // Using a launcher item on a station binds it and consumes the click, so no station menu
        // opens, as the null screen below confirms.
        assertTrue(Play.use(stationPos).m_19077_());
        assertEquals(stationPos.m_121878_(), launcherItem.m_41783_().m_128454_("BoundGuidance"));
        String xyz = stationPos.m_123341_() + ", " + stationPos.m_123342_() + ", " + stationPos.m_123343_();
        assertEquals("Bound to guidance at " + xyz, lastMessage());
        assertEquals(new Level.PlayedSound(null, stationPos.m_123341_() + 0.5, stationPos.m_123342_() + 0.5, stationPos.m_123343_() + 0.5,
                SoundEvents.f_12216_.m_203334_(), SoundSource.BLOCKS, 0.6F, 1.6F), lastSound());
        assertNull(host.minecraft.f_91080_);
        // Shift must be down for the long tooltip; the finally block releases it so later tests do
        // not see it held.
        InputConstants.setKeyDown(InputConstants.KEY_LSHIFT, true);
        try {
            List<String> tooltip = launcherItem.m_41651_(host.player, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
            // Index 0 of the tooltip is skipped; the four lines after it must match exactly,
            // including the station coordinates.
            assertEquals(List.of("Holds one missile.", "Bind it to an optical guidance station by using it on the station.",
                    "Fires at the station's locked target.", "Guidance: " + xyz), tooltip.subList(1, 5));
        } finally {
            InputConstants.setKeyDown(InputConstants.KEY_LSHIFT, false);
        }

        // place: the binding moves into the block entity and the launcher joins the station's list
        host.player.useItemOn(origin, Direction.UP, InteractionHand.MAIN_HAND);
        MissileLauncherBlockEntity launcher = (MissileLauncherBlockEntity) host.level.m_7702_(origin);
        // Placing the bound item registers the launcher with the station, so connectedTo finds it
        // from the station's position.
        assertEquals(List.of(launcher), MissileLauncherBlockEntity.connectedTo(host.level, stationPos));

        // load one of two missiles with a shift-click in the launcher's menu
        host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MISSILE.get(), 2));
        Play.use(origin);
        MissileLauncherScreen screen = assertInstanceOf(MissileLauncherScreen.class, host.minecraft.f_91080_);
        // Puts a non-missile item in inventory slot 1; the quick-move from slot 29 must leave the
        // launcher empty.
        host.player.m_150109_().m_6836_(1, new ItemStack(Items.f_41905_));
        host.player.f_36096_.m_150399_(29, 0, ClickType.QUICK_MOVE, host.player);
        assertTrue(launcher.getMissileStack().m_41619_());
        // Quick-moving the two held missiles moves exactly one, because the launcher holds one
        // missile, and leaves one in the hand.
        host.player.f_36096_.m_150399_(28, 0, ClickType.QUICK_MOVE, host.player);
        assertEquals(1, launcher.getMissileStack().m_41613_());
        assertEquals(1, host.player.m_21205_().m_41613_());
        // One tick lets the menu data reach the screen before it is drawn.
        Play.tick(1);
        GuiGraphics graphics = new GuiGraphics();
        screen.m_88315_(graphics, 0, 0, 0);
        assertTrue(graphics.texts().containsAll(List.of("Missile Launcher", "Target locked", "Guidance: Cruise")), graphics.texts().toString());
        // menu data travel as shorts, as in the game, so only y and z of a far-out station read back whole
        assertTrue(graphics.texts().get(3).endsWith(", " + stationPos.m_123342_() + ", " + stationPos.m_123343_()));

        // the mode button cycles the mode on the server; FIRE launches at the locked ship
        int left = (screen.f_96543_ - 176) / 2, top = (screen.f_96544_ - 166) / 2;
        // The first click moves the mode from Cruise to Pursuit; the server-side launcher changes
        // at once.
        screen.m_6375_(left + 60, top + 70, 0);
        assertEquals(MissileGuidanceMode.PURSUIT, launcher.getGuidanceMode());
        screen.m_6375_(left + 140, top + 36, 0);
        MissileEntity missile = missiles(origin).get(0);
        assertSame(MissileEntity.class, missile.getClass());
        assertEquals(7001, missile.m_20240_(new CompoundTag()).m_128454_("TargetShip"));
        assertEquals(new Vec3(origin.m_123341_() + 0.5, origin.m_123342_() + 1.5, origin.m_123343_() + 1.0625), missile.m_20182_());
        // Speed 1.75 split evenly between y and z at 45 degrees gives about 1.2374 on each axis,
        // and the check allows a 1e-9 difference from that.
        double climb = 1.75 / Math.sqrt(2);
        assertEquals(0, missile.m_20184_().m_82546_(new Vec3(0, climb, climb)).m_82553_(), 1e-9);
        assertTrue(launcher.getMissileStack().m_41619_());
        // A launch sets a cooldown of 24 ticks, which the third test waits out before firing
        // again.
        assertEquals(24, launcher.getLaunchCooldown());
        assertSame(SoundEvents.f_11687_, lastSound().sound());
    }

    @Test
    void otherBindableItemsKeepTheStationUnderTheirOwnKeysAndAnyOtherItemOpensTheMenu() {
        OttoTaovHost host = Play.host();
        BlockPos stationPos = Play.area();
        Play.place(ModItems.OPTICAL_GUIDANCE.get(), stationPos);
        for (Item item : List.of(ModItems.YARI_MINI_SUB.get(), ModItems.ENIGMATIC_DECODER.get())) {
            ItemStack stack = Play.hold(item);
            assertTrue(Play.use(stationPos).m_19077_());
            // These two items keep the station inside BlockEntityTag, while the launcher in the
            // first test stores BoundGuidance at the stack's top level.
            assertEquals(stationPos.m_121878_(), stack.m_41737_("BlockEntityTag").m_128454_("BoundGuidance"));
            assertTrue(lastMessage().startsWith("Bound to guidance at "));
        }
        ItemStack displayer = Play.hold(ModItems.HEAD_DISPLAYER.get());
        Play.use(stationPos);
        // The head displayer keeps the binding at the top level like the launcher, but reports it
        // with its own translated message.
        assertEquals(stationPos.m_121878_(), displayer.m_41783_().m_128454_("BoundGuidance"));
        assertEquals(Component.m_237110_("message.ottotaov.head_displayer.bound", stationPos.m_123341_(), stationPos.m_123342_(),
                stationPos.m_123343_()).getString(), lastMessage());
        assertNull(host.minecraft.f_91080_);

        ItemStack missile = Play.hold(ModItems.MISSILE.get());
        Play.use(stationPos);
        // An item that cannot be bound leaves its tag untouched, and the use falls through to
        // opening the station's menu.
        assertNull(missile.m_41783_());
        assertNotNull(host.minecraft.f_91080_);
    }

    @Test
    void launchIsRefusedWithoutMissileBindingLockOrCooldownAndAutomationOnlyInserts() {
        OttoTaovHost host = Play.host();
        BlockPos origin = Play.area();
        BlockPos stationPos = origin.m_7918_(3, 0, 0);
        ship(7002, origin.m_123341_() + 0.5, 90, origin.m_123343_() + 60);
        OpticalGuidanceBlockEntity station = lockedStation(stationPos, 7002);
        MissileLauncherBlockEntity launcher = boundLauncher(ModItems.MISSILE_LAUNCHER.get(), stationPos, origin);
        BlockPos power = origin.m_7918_(-1, 0, 0);

        // a rising edge with nothing loaded fires nothing
        host.level.setRedstonePower(power, 15);
        Play.tick(1);
        assertTrue(missiles(origin).isEmpty());
        // A refused launch starts no cooldown.
        assertEquals(0, launcher.getLaunchCooldown());

        // automation from any side: one missile into an empty slot, nothing else, never out
        var handler = launcher.getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.NORTH).orElseThrow(IllegalStateException::new);
        // A non-missile item is refused whole, so the one-item stack comes back.
        assertEquals(1, handler.insertItem(0, new ItemStack(Items.f_41905_), false).m_41613_());
        // Of two missiles only one fits; the other is handed back.
        assertEquals(1, handler.insertItem(0, new ItemStack(ModItems.HEAVY_AA_MISSILE.get(), 2), false).m_41613_());
        // The slot is full now, so another missile is refused.
        assertEquals(1, handler.insertItem(0, new ItemStack(ModItems.HEAVY_AA_MISSILE.get()), false).m_41613_());
        // Extraction is refused, so automation can load the launcher but never empty it.
        assertTrue(handler.extractItem(0, 1, false).m_41619_());
        assertEquals(1, launcher.getMissileStack().m_41613_());

        // a held signal does not fire again; the next rising edge does
        Play.tick(1);
        assertTrue(missiles(origin).isEmpty());
        host.level.setRedstonePower(power, 0);
        Play.tick(1);
        host.level.setRedstonePower(power, 15);
        Play.tick(1);
        // The missile entity's class follows the loaded item, here the heavy AA missile.
        assertInstanceOf(HeavyAAMissileEntity.class, missiles(origin).get(0));

        // a mechanical arm loads it again; the station's row FIRE waits for the cooldown
        missiles(origin).get(0).m_146870_();
        var arm = ArmInteractionPoint.create(host.level, origin, host.level.m_8055_(origin));
        // The arm's insert returning empty means it accepted the whole missile.
        assertTrue(arm.insert(new ItemStack(ModItems.ANTI_SHIP_MISSILE.get()), false).m_41619_());
        host.player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // With an empty hand the use reaches the station, whose menu the row packets act on; row 0
        // is this launcher, the station's only connected one.
        Play.use(stationPos);
        ModNetwork.CHANNEL.sendToServer(new OpticalLauncherControlPacket(0,
                OpticalLauncherControlPacket.Action.FIRE));
        // The launch one tick earlier left the cooldown running, so FIRE is refused and the
        // missile stays loaded.
        assertTrue(missiles(origin).isEmpty());
        assertFalse(launcher.getMissileStack().m_41619_());
        // Waiting exactly the 24-tick cooldown is enough for the same packet to fire.
        Play.tick(24);
        ModNetwork.CHANNEL.sendToServer(new OpticalLauncherControlPacket(0,
                OpticalLauncherControlPacket.Action.FIRE));
        assertInstanceOf(AntiShipMissileEntity.class, missiles(origin).get(0));
        missiles(origin).get(0).m_146870_();

        // a station without a lock, and a launcher placed unbound, fire nothing
        Play.tick(24);
        launcher.m_6836_(0, new ItemStack(ModItems.MISSILE.get()));
        station.clearLock();
        assertFalse(launcher.tryLaunch());
        MissileLauncherBlockEntity unbound = (MissileLauncherBlockEntity) host.level.m_7702_(placeUnbound(origin.m_7918_(0, 0, -6)));
        unbound.m_6836_(0, new ItemStack(ModItems.MISSILE.get()));
        station.lockTargetShip(7002);
        assertFalse(unbound.tryLaunch());
        assertTrue(missiles(origin).isEmpty() && missiles(origin.m_7918_(0, 0, -6)).isEmpty());
        // An unbound launcher is not in the station's list, even while the station holds a lock.
        assertEquals(List.of(launcher), MissileLauncherBlockEntity.connectedTo(host.level, stationPos));
        // With the lock restored, the same launcher fires, which shows the earlier refusal came
        // from the cleared lock.
        assertTrue(launcher.tryLaunch());
    }

    /**
     * Placing without binding first, because Play.place is given only the item, so the block
     * entity has no guidance station.
     */
    private static BlockPos placeUnbound(BlockPos pos) {
        Play.place(ModItems.MISSILE_LAUNCHER.get(), pos);
        return pos;
    }

    @Test
    void aPlayersBreakDropsTheBlockItselfAndALoadedLaunchersMissileButNothingInCreative() {
        OttoTaovHost host = Play.host();
        BlockPos origin = Play.area();
        BlockPos stationPos = origin.m_7918_(3, 0, 0), printerPos = origin.m_7918_(6, 0, 0), creativePos = origin.m_7918_(9, 0, 0);
        ((MissileLauncherBlockEntity) host.level.m_7702_(placeUnbound(origin))).m_6836_(0, new ItemStack(ModItems.MISSILE.get()));
        Play.place(ModItems.OPTICAL_GUIDANCE.get(), stationPos);
        Play.place(ModItems.DDD_PRINTER.get(), printerPos);
        Play.place(ModItems.OPTICAL_GUIDANCE.get(), creativePos);

        assertTrue(host.player.destroyBlock(origin));
        // A launcher breaks into its own item followed by the missile it held, in that order.
        assertEquals(List.of(ModItems.MISSILE_LAUNCHER.get(), ModItems.MISSILE.get()), Play.drops(origin));
        assertTrue(host.player.destroyBlock(stationPos));
        assertEquals(List.of(ModItems.OPTICAL_GUIDANCE.get()), Play.drops(stationPos));
        assertTrue(host.player.destroyBlock(printerPos));
        assertEquals(List.of(ModItems.DDD_PRINTER.get()), Play.drops(printerPos));
        // Creative mode for the last break only; the finally block restores it, and the expected
        // drop list is then empty.
        host.player.m_150110_().f_35937_ = true;
        try {
            assertTrue(host.player.destroyBlock(creativePos));
        } finally {
            host.player.m_150110_().f_35937_ = false;
        }
        assertEquals(List.of(), Play.drops(creativePos));
    }

    @Test
    void theMenuShowsEachNewModeAtOnceAndClosesOnceItsLauncherIsGone() {
        OttoTaovHost host = Play.host();
        BlockPos origin = Play.area();
        MissileLauncherBlockEntity launcher = (MissileLauncherBlockEntity) host.level.m_7702_(placeUnbound(origin));
        launcher.m_6836_(0, new ItemStack(ModItems.MISSILE.get()));
        Play.use(origin);
        MissileLauncherScreen screen = assertInstanceOf(MissileLauncherScreen.class, host.minecraft.f_91080_);

        // two clicks within one round trip: the label and the launcher go Cruise, Pursuit, Tail Chase
        int left = (screen.f_96543_ - 176) / 2, top = (screen.f_96544_ - 166) / 2;
        assertTrue(Play.drawn(screen).contains("Guidance: Cruise"));
        // Each click updates both the drawn label and the server-side launcher at once, without
        // waiting for menu data to come back.
        screen.m_6375_(left + 60, top + 70, 0);
        assertTrue(Play.drawn(screen).contains("Guidance: Pursuit"));
        assertEquals(MissileGuidanceMode.PURSUIT, launcher.getGuidanceMode());
        screen.m_6375_(left + 60, top + 70, 0);
        assertTrue(Play.drawn(screen).contains("Guidance: Tail Chase"));
        assertEquals(MissileGuidanceMode.TAILCHASE, launcher.getGuidanceMode());

        // broken from elsewhere (its missile drops): the menu closes, so the missile cannot be taken out again
        host.level.m_46961_(origin, true);
        Play.tick(1);
        assertNull(host.player.f_36096_);
        assertNull(host.minecraft.f_91080_);
    }

    @Test
    void flapAndTopFireFromTheirOwnPointsKeepTheirStateThroughSaveAndDropTheMissileWhenBroken() {
        OttoTaovHost host = Play.host();
        BlockPos origin = Play.area();
        BlockPos stationPos = origin.m_7918_(3, 0, 0);
        ship(7003, origin.m_123341_() + 0.5, 90, origin.m_123343_() + 60);
        lockedStation(stationPos, 7003);
        BlockPos topPos = origin.m_7918_(-3, 0, 0);
        MissileLauncherBlockEntity top = boundLauncher(ModItems.MISSILE_LAUNCHER_TOP.get(), stationPos, topPos);
        MissileLauncherBlockEntity flap = boundLauncher(ModItems.MISSILE_LAUNCHER_FLAP.get(), stationPos, origin);
        // The list follows binding order, the top launcher first and the flap second.
        assertEquals(List.of(top, flap), MissileLauncherBlockEntity.connectedTo(host.level, stationPos));

        // the flap fires level along its facing from its front face
        flap.m_6836_(0, new ItemStack(ModItems.HARPON_ANTI_SHIP_MISSILE.get()));
        assertTrue(flap.tryLaunch());
        MissileEntity harpoon = missiles(origin).get(0);
        assertInstanceOf(HarponAntiShipMissileEntity.class, harpoon);
        // The flap fires from its front face, 0.5625 past the block centre in +z, with the same
        // 1.75 speed as the launcher but no climb.
        assertEquals(Vec3.m_82512_(origin).m_82520_(0, 0, 0.5625), harpoon.m_20182_());
        assertEquals(new Vec3(0, 0, 1.75), harpoon.m_20184_());
        harpoon.m_146870_();

        // the top launcher, loaded and set to tail chase, is saved and loaded back: listed again after its first tick
        top.m_6836_(0, new ItemStack(ModItems.MISSILE.get()));
        top.cycleGuidanceMode();
        // Two cycles from Cruise reach Tail Chase, as in the menu test.
        top.cycleGuidanceMode();
        CompoundTag saved = top.m_187480_();
        // Removing the block entity takes the launcher off the station's list at once.
        host.level.m_46747_(topPos);
        assertEquals(List.of(flap), MissileLauncherBlockEntity.connectedTo(host.level, stationPos));
        MissileLauncherBlockEntity loaded = new MissileLauncherTopBlockEntity(topPos, host.level.m_8055_(topPos));
        loaded.m_142466_(saved);
        host.level.m_151523_(loaded);
        // A reloaded launcher rejoins the list only after its first tick, and it comes back ahead
        // of the flap.
        Play.tick(1);
        assertEquals(List.of(loaded, flap), MissileLauncherBlockEntity.connectedTo(host.level, stationPos));
        assertEquals(MissileGuidanceMode.TAILCHASE, loaded.getGuidanceMode());
        assertTrue(loaded.tryLaunch());
        MissileEntity straightUp = missiles(topPos).get(0);
        // The top launcher fires straight up from 1.15 above the block centre, at the same speed
        // of 1.75.
        assertEquals(Vec3.m_82512_(topPos).m_82520_(0, 1.15, 0), straightUp.m_20182_());
        assertEquals(new Vec3(0, 1.75, 0), straightUp.m_20184_());

        // a loaded launcher broken drops its missile and leaves the list
        flap.m_6836_(0, new ItemStack(ModItems.MISSILE.get()));
        // Broken with the drop flag false, the loaded flap still leaves its missile as an item
        // within 1 block of its centre, then drops off the station's list.
        host.level.m_46961_(origin, false);
        assertTrue(host.level.entities().stream().anyMatch(e -> e instanceof ItemEntity item
                && item.m_32055_().m_150930_(ModItems.MISSILE.get()) && item.m_20182_().m_82554_(Vec3.m_82512_(origin)) < 1));
        assertEquals(List.of(loaded), MissileLauncherBlockEntity.connectedTo(host.level, stationPos));
    }
}
