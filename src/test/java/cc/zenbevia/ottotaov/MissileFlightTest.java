/*
 * Drives MissileEntity through the host level. ship places SimpleShip targets whose shipyards are
 * kept apart by id, spawn creates missiles the way launchers do, and flyOut ticks until one is
 * gone. After that, explosionsBy and tickets pick out the blasts and the chunk tickets the missile
 * left, matched by source instance and entity id. The tests cover a launcher fired by redstone
 * against a moving ship, how the four missile kinds aim and explode, the ways a flight ends, NBT
 * round trips, client rotation and rendering.
 */
package cc.zenbevia.ottotaov;

import static org.junit.jupiter.api.Assertions.*;

import cc.zenbevia.ottotaov.client.render.MissileRenderer;
import cc.zenbevia.ottotaov.init.ModEntities;
import cc.zenbevia.ottotaov.init.ModItems;
import cc.zenbevia.ottotaov.server.block.MissileLauncherBlockEntity;
import cc.zenbevia.ottotaov.server.block.OpticalGuidanceBlockEntity;
import cc.zenbevia.ottotaov.world.entity.MissileEntity;
import cc.zenbevia.ottotaov.world.entity.MissileGuidanceMode;
import com.mojang.blaze3d.vertex.PoseStack;
import host.OttoTaovHost;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.network.NetworkHooks;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;
import org.valkyrienskies.core.impl.ShipBlockBox;
import org.valkyrienskies.core.impl.SimpleShip;
import org.valkyrienskies.mod.common.VSGameUtilsKt;
import rbasamoyai.createbigcannons.CreateBigCannons;
import rbasamoyai.createbigcannons.munitions.ShellExplosion;

class MissileFlightTest {
    /** A 9x5x9 ship whose shipyard lies far from every play area, centred at the given world point. */
    private static SimpleShip ship(long id, Vec3 centre) {
        // Each id modulo 1000 gets its own 512-block slot. For example, 10001 starts its yard at
        // 21,000,512 and 10002 at 21,001,024, so the test ships never overlap.
        int yard = 21_000_000 + (int) (id % 1000) * 512;
        return VSGameUtilsKt.getShipObjectWorld(Play.host().level).addShip(new SimpleShip(id,
                new ShipBlockBox(yard, 0, yard, yard + 9, 5, yard + 9), new Vector3d(centre.f_82479_, centre.f_82480_, centre.f_82481_), 1000));
    }

    private static AABB box(SimpleShip ship) {
        // Copies the ship's world bounds into a Minecraft AABB so the vanilla box helpers can be
        // used on them.
        var b = ship.getWorldAABB();
        return new AABB(b.minX(), b.minY(), b.minZ(), b.maxX(), b.maxY(), b.maxZ());
    }

    /** Spawns a missile of the item's kind as the launchers do. */
    private static MissileEntity spawn(Item item, Vec3 pos, Vec3 velocity, long shipId, Vec3 target, MissileGuidanceMode mode, int coast) {
        Level level = Play.host().level;
        MissileEntity missile = MissileEntity.createForItem(level, new ItemStack(item), pos, velocity, shipId, target, mode, coast);
        // The missile only flies once it has been added to the level.
        level.m_7967_(missile);
        return missile;
    }

    /** Ticks until the missile is gone (at most the given ticks); returns the ticks taken. */
    private static int flyOut(MissileEntity missile, int max) {
        int ticks = 0;
        while (!missile.m_213877_() && ticks < max) {
            Play.tick(1);
            ticks++;
        }
        return ticks;
    }

    private static List<Explosion> explosionsBy(Entity source) {
        // Explosions are matched by the identity of their source entity, so each missile's blasts
        // are told apart even when several fly in one test.
        return Play.host().level.explosions.stream().filter(e -> e.m_253049_() == source).toList();
    }

    private static List<ServerChunkCache.Ticket> tickets(Entity owner) {
        // Tickets hold the owner's entity id as their value. Boxing the id and comparing with
        // equals matches that value.
        return Play.host().level.m_7726_().tickets.stream().filter(t -> Integer.valueOf(owner.m_19879_()).equals(t.value())).toList();
    }

    @Test
    void aMissileFiredByALauncherFliesToTheMovingShipAndExplodesThere() {
        OttoTaovHost host = Play.host();
        BlockPos origin = Play.area();
        SimpleShip ship = ship(10001, Vec3.m_82512_(origin).m_82520_(-20, 30, 90));
        // The ship keeps moving during the flight, so a hit near the launch position would mean
        // the missile did not follow it.
        ship.setVelocity(new Vector3d(6, 0, 0));

        // a station in manual mode locked on the ship, and a launcher bound to it holding a missile
        BlockPos stationPos = origin.m_7918_(3, 0, 0);
        Play.place(ModItems.OPTICAL_GUIDANCE.get(), stationPos);
        OpticalGuidanceBlockEntity station = (OpticalGuidanceBlockEntity) host.level.m_7702_(stationPos);
        // The toggle switches the station to manual mode before a target ship can be locked.
        station.toggleAutomaticMode();
        Play.tick(1);
        station.lockTargetShip(10001);
        Play.hold(ModItems.MISSILE_LAUNCHER.get());
        // Using the station while holding the launcher binds the launcher placed next to it.
        Play.use(stationPos);
        host.player.useItemOn(origin, Direction.UP, InteractionHand.MAIN_HAND);
        MissileLauncherBlockEntity launcher = (MissileLauncherBlockEntity) host.level.m_7702_(origin);
        launcher.m_6836_(0, new ItemStack(ModItems.MISSILE.get()));

        // a redstone pulse fires it
        host.level.setRedstonePower(origin.m_7918_(-1, 0, 0), 15);
        Play.tick(1);
        // The new missile is the one within 4 blocks of the launcher after one tick.
        MissileEntity missile = (MissileEntity) host.level.entities().stream().filter(e -> e instanceof MissileEntity
                && e.m_20182_().m_82554_(Vec3.m_82512_(origin)) < 4).findFirst().orElseThrow();

        // in flight it holds tickets on the chunk it moved from and on the target's
        Play.tick(12);
        List<ChunkPos> held = tickets(missile).stream().map(ServerChunkCache.Ticket::pos).toList();
        // The first held chunk is the one containing the missile's previous position (fields
        // f_19854_ to f_19856_).
        assertTrue(held.contains(new ChunkPos(BlockPos.m_274561_(missile.f_19854_, missile.f_19855_, missile.f_19856_))), held.toString());
        assertTrue(held.contains(new ChunkPos(BlockPos.m_274446_(box(ship).m_82399_()))), held.toString());
        // Every ticket has distance 2, keeps entities ticking and is of the mod's missile type.
        assertTrue(tickets(missile).stream().allMatch(t -> t.distance() == 2 && t.forceTicks() && t.type().toString().contains("ottotaov:missile")));

        int ticks = flyOut(missile, 150);
        assertTrue(missile.m_213877_(), "still flying at " + missile.m_20182_());
        List<Explosion> blast = explosionsBy(missile);
        assertEquals(1, blast.size());
        assertEquals(7.0F, blast.get(0).radius());
        // it struck where the ship was then, not where it was at launch
        assertTrue(box(ship).m_82400_(4).m_82390_(blast.get(0).getPosition()), blast.get(0).getPosition() + " vs " + box(ship) + " after " + ticks);
        assertFalse(Vec3.m_82512_(origin).m_82520_(-20, 30, 90).m_82554_(blast.get(0).getPosition()) < 6);
        // Once the missile is gone, all of its chunk tickets are gone as well.
        assertTrue(tickets(missile).isEmpty());
    }

    @Test
    void theVariantsAimAtTheCentreOfMassAndStrikeOnCollisionThroughCbcAtTheirOwnPower() {
        BlockPos origin = Play.area();
        Vec3 centre = Vec3.m_82512_(origin).m_82520_(0, 20, 60);
        SimpleShip ship = ship(10002, centre);
        // the centre of mass lies 3 blocks east of the box centre
        ship.setCenterOfMass(new Vector3d(ship.getCenterOfMassInShip()).add(3, 0, 0));
        // The start is 3 blocks east of the box centre, level with the centre of mass and 40
        // blocks south.
        Vec3 start = centre.m_82520_(3, 0, -40);
        MissileEntity heavy = spawn(ModItems.HEAVY_AA_MISSILE.get(), start, new Vec3(0, 0, 1.8), 10002, centre, MissileGuidanceMode.TAILCHASE, 0);
        MissileEntity plain = spawn(ModItems.MISSILE.get(), start, new Vec3(0, 0, 1.8), 10002, centre, MissileGuidanceMode.TAILCHASE, 0);
        Play.tick(1);
        // The heavy missile heads for the centre of mass, which is straight ahead, so it keeps
        // zero x velocity. The plain one steers west toward the given centre.
        assertEquals(0, heavy.m_20184_().f_82479_, 1e-9);
        assertTrue(plain.m_20184_().f_82479_ < -0.1);

        // the plain missile blows up with the level's explosion at 7; the heavy one only when it hits the hull
        flyOut(plain, 60);
        assertEquals(7.0F, explosionsBy(plain).get(0).radius());
        assertFalse(explosionsBy(plain).get(0) instanceof ShellExplosion);
        flyOut(heavy, 60);
        Explosion shell = explosionsBy(heavy).get(0);
        assertTrue(CreateBigCannons.HANDLED_EXPLOSIONS.contains(shell));
        assertEquals(8.0F, shell.radius());
        // The ship box is 9 deep around centre, so its near face is at centre.z - 4.5. The heavy
        // missile's box ends exactly there, showing it blew up on touching the hull.
        assertEquals(centre.f_82481_ - 4.5, heavy.m_20191_().f_82293_, 1e-6);

        // the two anti-ship missiles strike a wall at 16 and 12
        for (Item item : List.of(ModItems.ANTI_SHIP_MISSILE.get(), ModItems.HARPON_ANTI_SHIP_MISSILE.get())) {
            BlockPos wall = origin.m_7918_(20, 0, 6);
            Play.host().level.m_46597_(wall, Blocks.f_50069_.m_49966_());
            // Ship id -7 names no ship, so the missile steers at the point 50 blocks beyond the
            // wall and has to hit the wall first.
            MissileEntity missile = spawn(item, Vec3.m_82512_(origin).m_82520_(20, 0, 0), new Vec3(0, 0, 1.5), -7, Vec3.m_82512_(wall).m_82520_(0, 0, 50),
                    MissileGuidanceMode.CRUISE, 20);
            // The wall is 6 blocks ahead at 1.5 a tick, so it is reached within 4 ticks.
            assertTrue(flyOut(missile, 10) <= 4);
            assertEquals(item == ModItems.ANTI_SHIP_MISSILE.get() ? 16.0F : 12.0F, explosionsBy(missile).get(0).radius());
            assertInstanceOf(ShellExplosion.class, explosionsBy(missile).get(0));
            // Moves the next missile's start and wall 10 blocks up, clear of the first wall.
            origin = origin.m_7918_(0, 10, 0);
        }
    }

    @Test
    void lingeringByALostTargetOrStuckExplodesWhileAgeOrFallingRemovesQuietly() {
        BlockPos origin = Play.area();
        Vec3 lost = Vec3.m_82512_(origin).m_82520_(0, 40, 0);

        // a harpoon (no proximity fuse) creeping through the 8-block zone of a lost target goes off after 40 ticks there
        MissileEntity creeping = spawn(ModItems.HARPON_ANTI_SHIP_MISSILE.get(), lost.m_82520_(2, 0, -3.9), new Vec3(0, 0, 0.09), -1234,
                lost, MissileGuidanceMode.CRUISE, 500);
        assertEquals(79, flyOut(creeping, 100));
        assertInstanceOf(ShellExplosion.class, explosionsBy(creeping).get(0));

        // coasting keeps the launch velocity; then it turns at most 8.5 degrees a tick (cruise) and speeds up by 0.035
        MissileEntity turning = spawn(ModItems.MISSILE.get(), lost.m_82520_(0, 0, -300), new Vec3(1, 0, 0), -1234, lost.m_82520_(0, 0, 300),
                MissileGuidanceMode.CRUISE, 2);
        Play.tick(2);
        // A coast of 2 leaves the launch velocity exact for two ticks.
        assertEquals(new Vec3(1, 0, 0), turning.m_20184_());
        Play.tick(1);
        // After coasting, speed rises from 1 by 0.035 in a tick.
        assertEquals(1.035, turning.m_20184_().m_82553_(), 1e-9);
        // The angle between the new heading and the x axis is the turn made toward the target in
        // +z, at its 8.5 degree limit.
        assertEquals(8.5, Math.toDegrees(Math.acos(turning.m_20184_().m_82541_().f_82479_)), 1e-6);
        turning.m_146870_();

        // a missile barely moving is stuck at its third check in a row: tick 50
        Vec3 far = lost.m_82520_(0, 0, 5000);
        // The far target and the long coast keep the velocity at 0.01, so only being stuck can end
        // this flight.
        MissileEntity stuck = spawn(ModItems.MISSILE.get(), lost.m_82520_(40, 0, 0), new Vec3(0, 0, 0.01), -1234, far, MissileGuidanceMode.CRUISE, 500);
        assertEquals(50, flyOut(stuck, 100));
        assertEquals(7.0F, explosionsBy(stuck).get(0).radius());

        // past its 200 ticks, or more than 32 below the world, it is removed without a blast
        MissileEntity old = spawn(ModItems.MISSILE.get(), lost.m_82520_(-40, 0, 0), new Vec3(0, 0, 1), -1234, far, MissileGuidanceMode.CRUISE, 0);
        // Removed on the tick after its 200th, without an explosion.
        assertEquals(201, flyOut(old, 300));
        MissileEntity falling = spawn(ModItems.MISSILE.get(), new Vec3(lost.f_82479_, -95.5, lost.f_82481_), new Vec3(0, -1, 0), -1234, far,
                MissileGuidanceMode.CRUISE, 5);
        // Starting at -95.5 and falling 1 a tick, it is removed on the first tick.
        assertEquals(1, flyOut(falling, 5));
        assertTrue(explosionsBy(old).isEmpty() && explosionsBy(falling).isEmpty());
        assertTrue(tickets(old).isEmpty());
    }

    @Test
    void saveAndLoadKeepTheGuidanceStateAndTheClientTurnsAndDrawsEachMissile() {
        OttoTaovHost host = Play.host();
        BlockPos origin = Play.area();
        SimpleShip ship = ship(10004, Vec3.m_82512_(origin).m_82520_(0, 30, 120));
        ship.setVelocity(new Vector3d(8, 0, 0));
        MissileEntity missile = spawn(ModItems.MISSILE.get(), Vec3.m_82512_(origin), new Vec3(0, 1, 1), 10004, box(ship).m_82399_(),
                MissileGuidanceMode.PURSUIT, 3);
        // Five ticks take it past its coast of 3, so it has guidance state of its own when saved.
        Play.tick(5);
        CompoundTag saved = new CompoundTag();
        missile.m_20223_(saved);
        MissileEntity copy = (MissileEntity) ModEntities.MISSILE.get().m_20615_(host.level);
        copy.m_20258_(saved);
        CompoundTag again = new CompoundTag();
        copy.m_20223_(again);
        // Saving the loaded copy gives the same tag, so loading keeps every saved field.
        assertEquals(saved, again);
        assertEquals("pursuit", saved.m_128461_("GuidanceMode"));
        assertTrue(saved.m_128471_("HasTargetSample"));
        // the loaded copy steers exactly as the original does
        host.level.m_7967_(copy);
        Play.tick(1);
        // Both start from the same saved state, so after one tick their velocities are equal.
        assertEquals(missile.m_20184_(), copy.m_20184_());
        missile.m_146870_();

        // the client copy made from the spawn packet turns to the velocity the tracker sends
        Entity sent = ((NetworkHooks.SpawnEntity) copy.m_5654_()).entity;
        MissileEntity client = (MissileEntity) sent.m_6095_().m_20615_(host.clientLevel);
        client.m_146884_(sent.m_20182_());
        client.m_6001_(0, 1, -1);
        // Velocity (0, 1, -1) points toward -z, giving a yaw of magnitude 180. Equal vertical and
        // horizontal parts give a pitch of 45.
        assertEquals(180.0F, Math.abs(client.m_146908_()), 1e-3);
        assertEquals(45.0F, client.m_146909_(), 1e-3);

        // each kind is drawn as its own item
        ItemRenderer items = new ItemRenderer();
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(new EntityRenderDispatcher(), items, null, null, null, null, null);
        for (EntityType<?> type : List.of(ModEntities.MISSILE.get(), ModEntities.HEAVY_AA_MISSILE.get(), ModEntities.ANTI_SHIP_MISSILE.get(),
                ModEntities.HARPON_ANTI_SHIP_MISSILE.get())) {
            @SuppressWarnings("unchecked")
            var renderer = ((EntityRendererProvider<MissileEntity>) EntityRenderersEvent.RegisterRenderers.ENTITY_RENDERERS.get(type)).m_174009_(context);
            assertInstanceOf(MissileRenderer.class, renderer);
            MissileEntity drawn = (MissileEntity) type.m_20615_(host.clientLevel);
            renderer.m_7392_(drawn, 0, 0.5F, new PoseStack(), null, 0);
            // The last item drawn must be the item that this missile reports for itself.
            assertSame(drawn.m_7846_().m_41720_(), items.renderedItems.get(items.renderedItems.size() - 1).m_41720_());
        }
        // One render per kind, in the order of the loop, with each kind showing its own item.
        assertEquals(List.of(ModItems.MISSILE.get(), ModItems.HEAVY_AA_MISSILE.get(), ModItems.ANTI_SHIP_MISSILE.get(),
                ModItems.HARPON_ANTI_SHIP_MISSILE.get()), items.renderedItems.stream().map(ItemStack::m_41720_).toList());
    }
}
