/*
 * Tests the Yari mini sub projectile in the shared test host. Each test takes its own area from
 * Play, fills it with sea and adds Valkyrien Skies ships. It then fires the sub through
 * YariMiniSubBlock.fire and moves time forward with Play.tick. The sub's state is read back from
 * its saved tag, for example TargetShip, where -1 means no target. The first test covers the
 * guidance binding, the turn rate and the explosion at expiry. The second covers the unbound scan,
 * how a lost target is kept and then dropped, behaviour out of water, the save and load round
 * trip, cannon block data and an overcharged shot.
 */
package cc.zenbevia.ottotaov;

import static org.junit.jupiter.api.Assertions.*;

import cc.zenbevia.ottotaov.init.ModBlocks;
import cc.zenbevia.ottotaov.init.ModEntities;
import cc.zenbevia.ottotaov.init.ModItems;
import cc.zenbevia.ottotaov.munitions.yari_mini_sub.YariMiniSubBlock;
import cc.zenbevia.ottotaov.munitions.yari_mini_sub.YariMiniSubBlockItem;
import cc.zenbevia.ottotaov.munitions.yari_mini_sub.YariMiniSubProjectile;
import cc.zenbevia.ottotaov.server.block.OpticalGuidanceBlockEntity;
import com.verr1.taov.unstable.valkyrienskies.attachments.AIBlockNetwork;
import host.OttoTaovHost;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;
import org.valkyrienskies.core.impl.ShipBlockBox;
import org.valkyrienskies.core.impl.SimpleShip;
import org.valkyrienskies.mod.common.VSGameUtilsKt;

class YariMiniSubTest {
    /**
     * One host is shared by every test, so its level, explosion list and player messages build up
     * across tests. Each test therefore uses its own area and its own ship ids.
     */
    private static final OttoTaovHost host = Play.host();

    /** A 5-block ship centred at `centre`, its shipyard far from every area. */
    private static SimpleShip ship(long id, Vec3 centre) {
        // Each ship gets its own shipyard corner. For example, id 9_200_011 gives 11 × 64 +
        // 29,000,000 = 29,000,704 for both x and z. Ids that end in the same three digits would
        // share a yard.
        int yard = 29_000_000 + (int) (id % 1000) * 64;
        return VSGameUtilsKt.getShipObjectWorld(host.level).addShip(new SimpleShip(id,
                new ShipBlockBox(yard, 0, yard, yard + 5, 5, yard + 5), new Vector3d(centre.f_82479_, centre.f_82480_, centre.f_82481_), 1000));
    }

    /** Water from x-30..x+30, y 60..62, z 0..90 of the area. */
    private static void sea(BlockPos origin) {
        // The y range -4 to -2 is relative to the origin. With origin y 64 (see 166) this gives
        // water at y 60 to 62, so a sub at y 61.5 starts underwater. Flag 3 makes setBlock update
        // neighbours and send the change to clients.
        for (int x = -30; x <= 30; x++) for (int y = -4; y <= -2; y++) for (int z = 0; z <= 90; z++)
            host.level.m_7731_(origin.m_7918_(x, y, z), Blocks.f_49990_.m_49966_(), 3);
    }

    private static YariMiniSubProjectile fire(ItemStack stack, Vec3 pos, Vec3 velocity, float charge) {
        return ((YariMiniSubBlock) ModBlocks.YARI_MINI_SUB.get()).fire(host.level, stack, pos, velocity, charge);
    }

    private static long target(YariMiniSubProjectile sub) {
        // The target is read from a fresh save because TargetShip is only visible through the
        // saved tag.
        return sub.m_20240_(new CompoundTag()).m_128454_("TargetShip");
    }

    private static double heading(YariMiniSubProjectile sub) {
        // The heading is atan2(x, z) in degrees, so 0° is along +z and positive angles turn toward
        // +x. A velocity of (0, 0, 0.5) gives 0°.
        return Math.toDegrees(Math.atan2(sub.m_20184_().f_82479_, sub.m_20184_().f_82481_));
    }

    private static List<Explosion> explosionsBy(YariMiniSubProjectile sub) {
        // Keeps only the explosions whose source entity is this sub, so explosions from other
        // tests in the shared level are left out.
        return host.level.explosions.stream().filter(e -> e.m_253049_() == sub).toList();
    }

    @Test
    void boundSubFiredFromACannonHomesOnTheStationsLockAndExplodes() {
        BlockPos origin = Play.area();
        sea(origin);
        Vec3 start = new Vec3(origin.m_123341_() + 0.5, 61.5, 2.5);
        // The enemy's bearing is atan2(15, 28) ≈ 28.2°, so reaching it takes more than four 6°
        // steps.
        SimpleShip enemy = ship(9_200_001L, start.m_82520_(15, 0, 28));
        // The AIBlockNetwork attachment is what lets the station lock this ship, which it does
        // after the one tick at 161.
        AIBlockNetwork.getOrCreate(enemy);

        // the station locks the AI ship; the mini sub item used on it keeps the binding
        Play.place(ModItems.OPTICAL_GUIDANCE.get(), origin);
        Play.tick(1);
        OpticalGuidanceBlockEntity station = (OpticalGuidanceBlockEntity) host.level.m_7702_(origin);
        assertEquals(enemy.getId(), station.getLockedShipId());
        ItemStack sub = Play.hold(ModItems.YARI_MINI_SUB.get());
        Play.use(origin);
        // The message shows the origin's y as 64 and z as 0.
        String at = origin.m_123341_() + ", 64, 0";
        assertEquals("Bound to guidance at " + at, host.player.displayedMessages.get(host.player.displayedMessages.size() - 1).getString());
        // The binding is the station's BlockPos, packed into a long and stored under
        // BlockEntityTag.BoundGuidance.
        assertEquals(origin.m_121878_(), sub.m_41737_("BlockEntityTag").m_128454_("BoundGuidance"));
        List<String> tooltip = sub.m_41651_(host.player, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
        assertTrue(tooltip.contains("Guidance: " + at), tooltip.toString());
        // §7 is the grey format code. The figures agree with each other: 0.5 blocks per tick is 10
        // m/s, which is about 19.4 kn, and 0.5 × 400 ticks of life is 200 m.
        assertTrue(tooltip.contains("§7速度: 19.4 kn") && tooltip.contains("§7射程: 200 m"), tooltip.toString());

        // a cannon fires it along +z: it takes the station's lock and turns toward it at most 6° a tick
        YariMiniSubProjectile projectile = fire(sub, start, new Vec3(0, 0, 0.5), 1);
        double last = 0;
        for (int i = 0; i < 6; i++) {
            Play.tick(1);
            assertEquals(enemy.getId(), target(projectile));
            double now = heading(projectile);
            assertTrue(now - last <= 6.0001, now + " after " + last);
            // The first four ticks are full steps of 6°, 12°, 18° and 24°. After that the
            // remaining gap is under 6°, so those ticks are only checked against the upper bound
            // at 180.
            if (i < 4) assertEquals(last + 6, now, 1e-4);
            last = now;
        }
        Vec3 toEnemy = start.m_82520_(15, 0, 28).m_82546_(projectile.m_20182_());
        // After 6 ticks the heading is within 1.5° of the bearing from the sub's current position
        // to the enemy.
        assertEquals(Math.toDegrees(Math.atan2(toEnemy.f_82479_, toEnemy.f_82481_)), last, 1.5);
        // Steering changes only the direction, so the speed stays 0.5.
        assertEquals(0.5, projectile.m_20184_().m_82553_(), 1e-6);

        // at expiry (400 ticks) it explodes with power 4, four times over after 20 ticks in water, and is removed
        Play.tick(393);
        assertTrue(explosionsBy(projectile).isEmpty());
        Play.tick(1);
        assertEquals(16.0F, explosionsBy(projectile).get(0).radius());
        assertTrue(projectile.m_213877_());
    }

    @Test
    void targetRulesScanLossAirAndSaving() {
        BlockPos origin = Play.area();
        sea(origin);
        Vec3 start = new Vec3(origin.m_123341_() + 0.5, 61.5, 2.5);
        // After 21 ticks at 0.5 per tick the sub has moved 10.5 blocks, so the ships are placed
        // relative to where it is when scanning starts.
        Vec3 scanAt = start.m_82520_(0, 0, 10.5);
        // Only this ship fits both limits: it is √(20² + 30²) ≈ 36.1 blocks away and atan(20/30) ≈
        // 33.7° off the heading.
        SimpleShip coned = ship(9_200_011L, scanAt.m_82520_(20, 0, 30));
        // This ship is closer, at 15 blocks, but it is 90° off the heading.
        SimpleShip beside = ship(9_200_012L, scanAt.m_82520_(15, 0, 0));
        // This ship is straight ahead but 50 blocks away, beyond the 48-block limit.
        SimpleShip far = ship(9_200_013L, scanAt.m_82520_(0, 0, 50));

        // unbound: no target for 20 ticks, then the nearest ship within 48 blocks and 60° of the heading
        YariMiniSubProjectile scout = fire(new ItemStack(ModItems.YARI_MINI_SUB.get()), start, new Vec3(0, 0, 0.5), 1);
        Play.tick(21);
        assertEquals(-1L, target(scout));
        // The height is unchanged, so the sub cruises level in water.
        assertEquals(61.5, scout.m_20186_(), 1e-9);
        Play.tick(1);
        assertEquals(coned.getId(), target(scout));
        Play.tick(1);

        // a lost target is kept 40 ticks, then dropped
        for (SimpleShip s : List.of(coned, beside, far)) VSGameUtilsKt.getShipObjectWorld(host.level).removeShip(s.getId());
        Play.tick(40);
        assertEquals(coned.getId(), target(scout));
        Play.tick(1);
        // On tick 41 after the removal, the target is cleared back to -1.
        assertEquals(-1L, target(scout));

        // out of water a bound sub takes the station's lock but does not steer, and sinks
        SimpleShip enemy = ship(9_200_014L, start.m_82520_(-20, 20, -40));
        AIBlockNetwork.getOrCreate(enemy);
        Play.place(ModItems.OPTICAL_GUIDANCE.get(), origin);
        Play.tick(1);
        ItemStack bound = new ItemStack(ModItems.YARI_MINI_SUB.get());
        // Writes the binding straight onto the stack, without using the item on the station.
        YariMiniSubBlockItem.setBoundGuidance(bound, origin);
        // Fired 30 blocks above the start, at y 91.5, which is well above the water.
        YariMiniSubProjectile flyer = fire(bound, start.m_82520_(0, 30, 0), new Vec3(0, 0, 0.5), 1);
        Play.tick(5);
        assertEquals(enemy.getId(), target(flyer));
        assertEquals(0.0, flyer.m_20184_().f_82479_);
        // After 5 ticks of falling, the vertical speed is below -0.4, while x stays exactly 0.
        assertTrue(flyer.m_20184_().f_82480_ < -0.4, flyer.m_20184_().toString());

        // saving and loading keep binding and target
        CompoundTag saved = flyer.m_20240_(new CompoundTag());
        YariMiniSubProjectile loaded = (YariMiniSubProjectile) ModEntities.YARI_MINI_SUB.get().m_20615_(host.level);
        loaded.m_20258_(saved);
        CompoundTag again = loaded.m_20240_(new CompoundTag());
        assertEquals(origin.m_121878_(), again.m_128454_("BoundGuidance"));
        assertEquals(enemy.getId(), again.m_128454_("TargetShip"));
        // TargetY is compared between the first save and a second save, so the loaded value must
        // survive a full round trip.
        assertEquals(saved.m_128459_("TargetY"), again.m_128459_("TargetY"));

        // a loaded cannon's block data carries the binding too; an overcharged shot bursts at the muzzle at plain power
        CompoundTag blockData = new CompoundTag();
        // The cannon's block data holds BoundGuidance at its top level, not under BlockEntityTag
        // as on the item.
        blockData.m_128356_("BoundGuidance", origin.m_121878_());
        YariMiniSubProjectile fromCannon = ((YariMiniSubBlock) ModBlocks.YARI_MINI_SUB.get()).getProjectile(host.level,
                List.of(new StructureTemplate.StructureBlockInfo(origin.m_7918_(0, 0, 5), ModBlocks.YARI_MINI_SUB.get().m_49966_(), blockData)));
        assertEquals(origin.m_121878_(), fromCannon.m_20240_(new CompoundTag()).m_128454_("BoundGuidance"));
        // A charge of 3 is an overcharge, while the charge of 1 used in the other shots is not.
        // The sub bursts as it is fired, with no tick in between, at radius 4 rather than the 16
        // seen in water.
        YariMiniSubProjectile burst = fire(bound, start, new Vec3(0, 0, 0.5), 3);
        assertEquals(4.0F, explosionsBy(burst).get(0).radius());
        assertTrue(burst.m_213877_());
    }
}
