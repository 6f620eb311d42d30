/*
 * Defines the Harpoon variant of the anti-ship missile. Its aim, detonation and blast logic match
 * AntiShipMissileEntity line for line. It differs only in its stats table, its 12.0f blast power,
 * its registered entity type and its display item. Aiming uses the target ship's centre of mass on
 * the server, and detonation depends only on collision flags.
 */
package cc.zenbevia.ottotaov.world.entity;

import cc.zenbevia.ottotaov.init.ModEntities;
import cc.zenbevia.ottotaov.init.ModItems;
import cc.zenbevia.ottotaov.world.lock.ShipRaycast;

import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import rbasamoyai.createbigcannons.CreateBigCannons;
import rbasamoyai.createbigcannons.munitions.ShellExplosion;

/**
 * Harpoon反舰导弹。
 * <p>
 * 以目标船舶质心为瞄准点；发生水平或竖直碰撞时引爆，爆炸威力低于 {@link AntiShipMissileEntity}。
 * </p>
 */
public class HarponAntiShipMissileEntity extends MissileEntity {

    /**
     * The first four values are far smaller than the anti-ship table's 0.8 entries; the final
     * float, 12.0f, is the same value as HE_SHELL_EXPLOSION_POWER.
     */
    private static final MissileStats HARPON_STATS =
            missileStats(0.035, 0.03, 0.035, 0.65, 1.5, 1.5, 1.5, 1.6, 2.2, 2.1, 2.5, 2.2, 55.0, 36.0, 3.5, 4.0, 12.0f, 700);

    private static final float HE_SHELL_EXPLOSION_POWER = 12.0f;

    public HarponAntiShipMissileEntity(EntityType<? extends HarponAntiShipMissileEntity> type, Level level) {
        super(type, level);
    }

    public HarponAntiShipMissileEntity(Level level, Vec3 pos, Vec3 launchVel, long targetId, Vec3 targetPos,
                                       MissileGuidanceMode guidanceMode) {
        // Delegates with a coastTimer of 0.
        this(level, pos, launchVel, targetId, targetPos, guidanceMode, 0);
    }

    public HarponAntiShipMissileEntity(Level level, Vec3 pos, Vec3 launchVel, long targetId, Vec3 targetPos,
                                       MissileGuidanceMode guidanceMode, int coastTimer) {
        super(ModEntities.HARPON_ANTI_SHIP_MISSILE.get(), level, pos, launchVel, targetId, targetPos, guidanceMode, coastTimer);
    }

    @Override
    protected MissileStats getMissileStats() {
        return HARPON_STATS;
    }

    @Override
    protected Vec3 getTargetCenter(AABB shipBB) {
        // Only a ServerLevel can supply the centre of mass. A client call, or an empty lookup for
        // the target ship id, falls back to the parent's result for shipBB.
        if (this.m_9236_() instanceof ServerLevel sl) {
            return ShipRaycast.getCenterOfMass(sl, this.getTargetShipId()).orElseGet(() -> super.getTargetCenter(shipBB));
        }
        return super.getTargetCenter(shipBB);
    }

    @Override
    protected boolean shouldExplode(ServerLevel sl, Optional<ShipRaycast.Hit> target, AABB targetAABB, double distance) {
        // Detonation depends only on f_19862_ or f_19863_; the target hit, its AABB and the
        // distance passed in are all unused.
        return this.f_19862_ || this.f_19863_;
    }

    @Override
    protected void explode(ServerLevel sl) {
        // Same construction as the anti-ship missile, but with power 12.0f; the explosion is
        // handed to CreateBigCannons before m_146870_ is called on this entity.
        ShellExplosion explosion =
                new ShellExplosion(sl, this, null,
                        this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        HE_SHELL_EXPLOSION_POWER, false,
                        net.minecraft.world.level.Level.ExplosionInteraction.BLOCK);
        CreateBigCannons.handleCustomExplosion(sl, explosion);
        this.m_146870_();
    }

    @Override
    protected Item getDisplayItem() {
        return ModItems.HARPON_ANTI_SHIP_MISSILE.get();
    }
}
