/*
 * Guided mini sub torpedo. On its first server tick it takes a locked ship id and position from
 * its bound optical guidance block. On each server tick it looks up the target ship to refresh the
 * aim point, scans a forward cone for the nearest ship when it has no live target, and drops a
 * target that has not been found for more than 40 ticks. In water it turns toward the aim point by
 * at most 6 degrees per tick with a capped dive; out of water it gains 0.05 downward velocity per
 * tick. The binding and target state are saved to and loaded from NBT.
 */
package cc.zenbevia.ottotaov.munitions.yari_mini_sub;

import cc.zenbevia.ottotaov.init.ModBlocks;
import cc.zenbevia.ottotaov.server.block.OpticalGuidanceBlockEntity;
import cc.zenbevia.ottotaov.world.lock.ShipRaycast;

import com.cainiao1053.cbcmoreshells.index.CBCMSMunitionPropertiesHandlers;
import com.cainiao1053.cbcmoreshells.munitions.big_cannon.FuzedCannonTorpedoProjectile;
import com.cainiao1053.cbcmoreshells.munitions.big_cannon.config.TorpedoProjectilePropertiesComponent;
import com.cainiao1053.cbcmoreshells.munitions.big_cannon.config.TorpedoProperties;

import java.util.Optional;

import javax.annotation.Nonnull;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

import rbasamoyai.createbigcannons.munitions.big_cannon.config.BigCannonFuzePropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.BallisticPropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.EntityDamagePropertiesComponent;

public class YariMiniSubProjectile extends FuzedCannonTorpedoProjectile {

    /**
     * Lifetime is read once from the property table and reapplied in the constructor and in
     * setChargePower, so the charge amount never changes it.
     */
    protected int lifetime = this.getAllProperties().lifetime();

    // Homing steering parameters
    private static final double MAX_TURN_ANGLE = Math.toRadians(6.0);
    /**
     * Scan radius in blocks. It is compared against squared distances.
     */
    private static final double HOMING_RANGE = 48.0;
    /**
     * A ship is in the sector when its direction lies within 60 degrees of the torpedo's heading,
     * that is, when the dot product is at least 0.5.
     */
    private static final double SECTOR_ANGLE = Math.toRadians(60.0);
    private static final int HOMING_DELAY_TICKS = 20;

    // State
    private BlockPos boundGuidancePos;
    /**
     * A value of -1 means no target. targetPos also uses the shared Vec3.ZERO instance as "no
     * position", and the steering check compares against it by reference.
     */
    private long targetShipId = -1L;
    private Vec3 targetPos = Vec3.f_82478_;
    private boolean guidanceInitialized = false;
    private int noTargetTicks;
    private int scanCooldown;

    public YariMiniSubProjectile(EntityType<? extends YariMiniSubProjectile> type, Level level) {
        super(type, level);
        this.setLifetime(this.lifetime);
    }

    public void setBoundGuidance(BlockPos pos) {
        this.boundGuidancePos = pos;
    }

    @Override
    public void m_8119_() {
        // Lazy init: fetch target from the bound guidance block entity on first server tick
        if (!this.guidanceInitialized && !this.m_9236_().m_5776_()) {
            this.guidanceInitialized = true;
            tryGetTargetFromGuidance();
        }

        // Look up the target ship once per tick
        Optional<ShipRaycast.Hit> cachedShipHit = Optional.empty();
        // The ship lookup happens once per tick, and its result feeds both the scan condition and
        // the target update.
        if (this.targetShipId != -1L && !this.m_9236_().m_5776_()) {
            cachedShipHit = ShipRaycast.findShip(
                    (ServerLevel) this.m_9236_(), this.targetShipId);
        }

        // Periodic forward scan if no target locked
        if (!this.m_9236_().m_5776_() && this.f_19797_ > HOMING_DELAY_TICKS && --this.scanCooldown <= 0
                && (this.targetShipId == -1L || cachedShipHit.isEmpty())) {
            // The scan runs every 10 ticks. Short-circuiting makes --scanCooldown count down on
            // every server tick after tick 20, even while a target is live, so a scan fires as
            // soon as the target is lost.
            this.scanCooldown = 10;
            searchForwardSector();
        }

        // Update target position
        if (cachedShipHit.isPresent()) {
            this.targetPos = cachedShipHit.get().worldAabb().m_82399_();
            this.noTargetTicks = 0;
        } else if (this.targetShipId != -1L) {
            // After 41 consecutive ticks without finding the ship, the lock is dropped. targetPos
            // keeps its last value.
            this.noTargetTicks++;
            if (this.noTargetTicks > 40) {
                this.targetShipId = -1L;
                this.noTargetTicks = 0;
            }
        }

        // Homing steering in water
        if (this.targetShipId != -1L && this.targetPos != Vec3.f_82478_) {
            Vec3 velocity = this.m_20184_();

            if (this.m_20069_()) {
                Vec3 toTarget = this.targetPos.m_82546_(this.m_20182_());
                if (toTarget.m_82556_() > 1e-6) {
                    // Horizontal direction toward target
                    Vec3 desiredDir = new Vec3(toTarget.f_82479_, 0.0, toTarget.f_82481_).m_82541_();

                    // Vertical depth control: dive toward target altitude at max ~10° descent
                    if (toTarget.f_82480_ < -1.0) {
                        // The dive applies only when the target is more than 1 block below. The
                        // depth-to-horizontal ratio is capped at sin 10 degrees, about 0.174. For
                        // example, 3 below at 30 across gives 0.1, and after normalising that is a
                        // descent of about 5.7 degrees.
                        double diveAngle = Math.min(Math.abs(toTarget.f_82480_) / toTarget.m_165924_(), Math.sin(Math.toRadians(10.0)));
                        desiredDir = new Vec3(desiredDir.f_82479_, -diveAngle, desiredDir.f_82481_).m_82541_();
                    }

                    Vec3 newDir = rotateTowards(velocity.m_82541_(), desiredDir, MAX_TURN_ANGLE);
                    // Only the direction changes; the current speed is kept.
                    this.m_20256_(newDir.m_82490_(velocity.m_82553_()));
                    this.f_19812_ = true;
                    this.onTickRotate();
                }
            } else {
                // A homing torpedo that has left the water falls, adding 0.05 downward velocity
                // per tick, and is not steered.
                this.m_20256_(velocity.m_82520_(0.0, -0.05, 0.0));
            }
        } else {
            if (!this.m_20069_()) {
                this.m_20256_(this.m_20184_().m_82520_(0.0, -0.05, 0.0));
            }
        }

        super.m_8119_();
    }

    private void tryGetTargetFromGuidance() {
        if (this.boundGuidancePos == null) return;
        // The bound position must hold a loaded OpticalGuidanceBlockEntity with a locked target.
        // Otherwise the torpedo stays unguided until its forward scan finds a ship.
        if (!(this.m_9236_().m_7702_(this.boundGuidancePos) instanceof OpticalGuidanceBlockEntity guidance)) return;
        if (!guidance.hasLockedTarget()) return;
        this.targetShipId = guidance.getLockedShipId();
        this.targetPos = guidance.getLockedTargetPos();
    }

    private void searchForwardSector() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        Vec3 selfPos = this.m_20182_();
        Vec3 forward = this.m_20184_().m_82541_();
        // A stationary torpedo scans as if heading toward +Z.
        if (forward.m_82556_() < 1e-8) forward = new Vec3(0, 0, 1);

        double closestDistSq = Double.MAX_VALUE;

        for (ShipRaycast.Hit hit : ShipRaycast.allShips(serverLevel)) {
            // The ship containing the torpedo's own position is skipped, so the torpedo does not
            // pick the ship it is on.
            long selfShipId = ShipRaycast.shipManagingPos(serverLevel,
                    BlockPos.m_274446_(selfPos));
            if (hit.shipId() == selfShipId) continue;

            Vec3 shipCenter = hit.worldAabb().m_82399_();
            Vec3 toShip = shipCenter.m_82546_(selfPos);
            double distSq = toShip.m_82556_();
            if (distSq > HOMING_RANGE * HOMING_RANGE) continue;

            Vec3 dirToShip = toShip.m_82541_();
            if (forward.m_82526_(dirToShip) < Math.cos(SECTOR_ANGLE)) continue;

            // Of the ships inside the cone, the nearest one wins. A scan that finds none leaves
            // the current target fields untouched.
            if (distSq < closestDistSq) {
                closestDistSq = distSq;
                this.targetShipId = hit.shipId();
                this.targetPos = shipCenter;
            }
        }
    }

    /**
     * Expects unit vectors. If the angle is within maxRad, it returns the target direction
     * exactly. Otherwise it rotates from toward to by maxRad in their shared plane, using the part
     * of to that is perpendicular to from. For example, from (1,0,0) toward (0,0,1) gives (cos 6°,
     * 0, sin 6°). For exactly opposite vectors that perpendicular part is zero, so it returns the
     * target directly.
     */
    private static Vec3 rotateTowards(Vec3 from, Vec3 to, double maxRad) {
        double dot = Mth.m_14008_(from.m_82526_(to), -1.0, 1.0);
        double angle = Math.acos(dot);
        if (angle <= maxRad) return to;

        Vec3 turn = to.m_82546_(from.m_82490_(dot));
        if (turn.m_82556_() < 1e-8) return to;

        double sin = Math.sin(maxRad);
        double cos = Math.cos(maxRad);
        return from.m_82490_(cos).m_82549_(turn.m_82541_().m_82490_(sin)).m_82541_();
    }

    protected void expireProjectile() {
        if (!this.m_9236_().f_46443_) {
            this.detonate(this.m_20182_());
        }
    }

    protected void detonate(Position position) {
        float explosivePower = this.getAllProperties().explosion().explosivePower();
        // More than 20 ticks in water quadruples the explosive power.
        if (this.getTickInWater() > 20) {
            explosivePower *= 4.0F;
        }
        this.m_9236_().m_254849_(this, position.m_7096_(), position.m_7098_(), position.m_7094_(), explosivePower, Level.ExplosionInteraction.MOB);
        this.m_146870_();
    }

    public void setChargePower(float power) {
        float maxCharges = this.getAllProperties().maxCharges();
        // Any charge above a non-negative maximum flags too many charges. A negative maximum turns
        // the check off.
        this.tooManyCharges = maxCharges >= 0.0F && power > maxCharges;
        this.setLifetime(this.lifetime);
    }

    public BlockState getRenderedBlockState() {
        return ModBlocks.YARI_MINI_SUB.get().m_49966_()
                .m_61124_(BlockStateProperties.f_61372_, Direction.NORTH);
    }

    @Nonnull
    protected BigCannonFuzePropertiesComponent getFuzeProperties() {
        return this.getAllProperties().fuze();
    }

    @Nonnull
    protected TorpedoProjectilePropertiesComponent getBigCannonProjectileProperties() {
        return this.getAllProperties().torpedoProperties();
    }

    @Nonnull
    public EntityDamagePropertiesComponent getDamageProperties() {
        return this.getAllProperties().damage();
    }

    @Nonnull
    protected BallisticPropertiesComponent getBallisticProperties() {
        return this.getAllProperties().ballistics();
    }

    protected TorpedoProperties getAllProperties() {
        // Properties are looked up from the torpedo table on every call rather than cached.
        return CBCMSMunitionPropertiesHandlers.TORPEDO_PROJECTILE.getPropertiesOf(this);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (this.boundGuidancePos != null) {
            tag.m_128356_("BoundGuidance", this.boundGuidancePos.m_121878_());
        }
        // The target id and position are written every time. The binding is written only when one
        // exists, and on load it is restored only if the key is present.
        tag.m_128356_("TargetShip", this.targetShipId);
        tag.m_128347_("TargetX", this.targetPos.f_82479_);
        tag.m_128347_("TargetY", this.targetPos.f_82480_);
        tag.m_128347_("TargetZ", this.targetPos.f_82481_);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("BoundGuidance")) {
            this.boundGuidancePos = BlockPos.m_122022_(tag.m_128454_("BoundGuidance"));
        }
        this.targetShipId = tag.m_128454_("TargetShip");
        this.targetPos = new Vec3(
                tag.m_128459_("TargetX"),
                tag.m_128459_("TargetY"),
                tag.m_128459_("TargetZ")
        );
    }
}
