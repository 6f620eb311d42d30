/*
 * Drives a guided missile on the server that homes on a ship found by id through ShipRaycast,
 * steering toward a lead-corrected aim point and detonating on proximity, contact, stalling or
 * lingering at the target. m_8119_ is the hub: it samples the target, builds an aim point through
 * aimPoint and interceptTime, turns and speeds up the velocity in guideVelocity, moves, then runs
 * range tracking, stuck detection, fuse, inside-target and lifetime checks in that order. Chunk
 * tickets around the missile, its heading, the last known target and the aim point are kept in
 * forcedChunks, refreshed each server step and released on removal. Every tuning value is read
 * through getMissileStats, so one override changes all limits.
 */
package cc.zenbevia.ottotaov.world.entity;

import cc.zenbevia.ottotaov.init.ModEntities;
import cc.zenbevia.ottotaov.init.ModItems;
import cc.zenbevia.ottotaov.world.lock.ShipRaycast;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class MissileEntity
extends Entity
implements ItemSupplier {
    /**
     * Tickets of this type are both added and removed with the same distance and owner value,
     * which removal must match or the chunk stays loaded.
     */
    private static final TicketType<Integer> CHUNK_TICKET = TicketType.m_9462_("ottotaov:missile", Integer::compareTo);
    /**
     * With a 16-block step and a 32-block lookahead, addForwardChunkTickets samples exactly two
     * points ahead, at 16 and 32 blocks.
     */
    private static final double CHUNK_TICKET_STEP_BLOCKS = 16.0;
    private static final double CHUNK_TICKET_LOOKAHEAD_BLOCKS = 32.0;
    private static final int CHUNK_TICKET_DISTANCE = 2;
    /**
     * Holds speeds and accelerations in blocks per step, lead caps in steps, and turn limits
     * already in radians, because missileStats converts the degree arguments before building it.
     */
    protected record MissileStats(double boostAccel, double pursuitBoostAccel, double tailChaseBoostAccel,
                                  double minSpeed, double cruiseSpeed, double pursuitSpeed, double tailChaseSpeed, double maxSpeed,
                                  double cruiseMaxTurnRadians, double pursuitMaxTurnRadians, double closePursuitMaxTurnRadians, double tailChaseMaxTurnRadians,
                                  double maxLeadTicks, double pursuitMaxLeadTicks, double maxTargetSampleSpeed, double proximityFuse,
                                  float explosionPower, int maxLifeTicks) {
    }
    
    /**
     * Turn limits here are given in degrees (8.5, 9.0, 14.0, 20.0) and stored as radians; the
     * speed order minSpeed 0.65 < cruise 1.95 < tail-chase 2.1 < pursuit 2.2 < max 2.45 means
     * maxSpeed never bites for these values.
     */
    private static final MissileStats DEFAULT_MISSILE_STATS = MissileEntity.missileStats(
            0.035, 0.05, 0.055,
            0.65, 1.95, 2.2, 2.1, 2.45,
            8.5, 9.0, 14.0, 20.0,
            55.0, 36.0, 3.5, 4.0,
            7.0f, 200);

    /**
     * A value of -1 is kept until a constructor or m_7378_ sets a real id; ShipRaycast.findShip
     * decides what happens with it.
     */
    private long targetShipId = -1L;
    private Vec3 lastKnownTarget = Vec3.f_82478_;
    private Vec3 lastKnownVelocity = Vec3.f_82478_;
    /**
     * Centre of the previous successful target sample; the difference to the next sample gives the
     * measured target velocity, so gaps in sightings stretch that difference over several steps.
     */
    private Vec3 previousTargetSample = Vec3.f_82478_;
    private boolean hasTargetSample;

    private MissileGuidanceMode guidanceMode = MissileGuidanceMode.CRUISE;
    private int coastTicks;
    /**
     * Packed long chunk keys currently holding a ticket from this missile; it lets
     * refreshChunkTickets remove only the tickets it added itself.
     */
    private final Set<Long> forcedChunks = new HashSet<Long>();

    // Range tracking: limit calculation to last 40 ticks
    private static final int DISTANCE_HISTORY_SIZE = 40;
    /**
     * Ring buffer of per-step moved distances whose running sum is distanceLast40Ticks, so the
     * range needs no summing loop.
     */
    private final float[] distanceHistory = new float[DISTANCE_HISTORY_SIZE];
    private int distanceIndex = 0;
    private float distanceLast40Ticks = 0;

    // Stuck detection (ring buffer + 80% speed threshold + 1.5-block displacement safety)
    private static final int STUCK_CHECK_INTERVAL = 10;
    private static final double STUCK_SPEED_RATIO = 0.8;
    private static final int STUCK_CONSECUTIVE_MAX = 3;
    private static final double STUCK_MAX_DISPLACEMENT = 1.5;
    private Vec3 stuckPrevPos = null;
    /**
     * Positions captured at the last three stuck checks; spaced 10 steps apart, they cover roughly
     * 30 steps of movement.
     */
    private final Vec3[] stuckSnapshots = new Vec3[3];
    private int stuckSnapshotIndex = 0;
    private int stuckTimer = 0;
    private int consecutiveStuckHits = 0;

    // Inside-target safety timer: if the missile stays inside the target,
    // explode after 2 seconds.
    private int insideTargetTicks = 0;

    /**
     * Converts the four turn limits from degrees to radians, e.g. 9.0 degrees becomes about 0.157,
     * and passes every other value through unchanged.
     */
    protected static MissileStats missileStats(double boostAccel, double pursuitBoostAccel, double tailChaseBoostAccel,
                                               double minSpeed, double cruiseSpeed, double pursuitSpeed, double tailChaseSpeed, double maxSpeed,
                                               double cruiseMaxTurnDegrees, double pursuitMaxTurnDegrees, double closePursuitMaxTurnDegrees, double tailChaseMaxTurnDegrees,
                                               double maxLeadTicks, double pursuitMaxLeadTicks, double maxTargetSampleSpeed, double proximityFuse,
                                               float explosionPower, int maxLifeTicks) {
        return new MissileStats(
                boostAccel, pursuitBoostAccel, tailChaseBoostAccel,
                minSpeed, cruiseSpeed, pursuitSpeed, tailChaseSpeed, maxSpeed,
                Math.toRadians(cruiseMaxTurnDegrees), Math.toRadians(pursuitMaxTurnDegrees),
                Math.toRadians(closePursuitMaxTurnDegrees), Math.toRadians(tailChaseMaxTurnDegrees),
                maxLeadTicks, pursuitMaxLeadTicks, maxTargetSampleSpeed, proximityFuse,
                explosionPower, maxLifeTicks);
    }

    protected long getTargetShipId() {
        return this.targetShipId;
    }

    /**
     * shouldExplode and explode call this as well, so an override reaches the fuse radius and
     * explosion power, not just the guidance.
     */
    protected MissileStats getMissileStats() {
        return DEFAULT_MISSILE_STATS;
    }

    public float getDistanceLast40Ticks() {
        return this.distanceLast40Ticks;
    }

    /**
     * Base constructor used by every other constructor here, so the m_20242_ and f_19794_ settings
     * apply to every missile built in this file.
     */
    public MissileEntity(EntityType<? extends MissileEntity> type, Level level) {
        super(type, level);
        this.m_20242_(true);
        this.f_19794_ = false;
    }

    public MissileEntity(Level level, Vec3 position, Vec3 initialVelocity, long targetShipId, Vec3 targetPos, MissileGuidanceMode guidanceMode) {
        this(level, position, initialVelocity, targetShipId, targetPos, guidanceMode, 0);
    }

    public MissileEntity(Level level, Vec3 position, Vec3 initialVelocity, long targetShipId, Vec3 targetPos, MissileGuidanceMode guidanceMode, int coastTicks) {
        this(ModEntities.MISSILE.get(), level, position, initialVelocity, targetShipId, targetPos, guidanceMode, coastTicks);
    }

    /**
     * Marks the launch target as an existing sample, so the first velocity measurement is the
     * offset from targetPos to the first seen box centre rather than the structure velocity.
     * Rotation is computed from the initial velocity and copied into f_19859_ and f_19860_ so
     * current and previous angles start equal.
     */
    protected MissileEntity(EntityType<? extends MissileEntity> type, Level level, Vec3 position, Vec3 initialVelocity, long targetShipId, Vec3 targetPos, MissileGuidanceMode guidanceMode, int coastTicks) {
        this(type, level);
        this.targetShipId = targetShipId;
        this.lastKnownTarget = targetPos;
        this.previousTargetSample = targetPos;
        this.hasTargetSample = true;
        this.guidanceMode = guidanceMode;
        this.coastTicks = coastTicks;
        this.m_146884_(position);
        this.m_20256_(initialVelocity);
        this.updateRotationFromVelocity();
        this.f_19859_ = this.m_146908_();
        this.f_19860_ = this.m_146909_();
    }

    public static MissileEntity createForItem(Level level, ItemStack stack, Vec3 position, Vec3 initialVelocity, long targetShipId, Vec3 targetPos, MissileGuidanceMode guidanceMode) {
        return MissileEntity.createForItem(level, stack, position, initialVelocity, targetShipId, targetPos, guidanceMode, 0);
    }

    /**
     * Checks the stack against the three special missile items in order and builds the matching
     * subclass; any other stack, including an empty one, yields a plain MissileEntity.
     */
    public static MissileEntity createForItem(Level level, ItemStack stack, Vec3 position, Vec3 initialVelocity, long targetShipId, Vec3 targetPos, MissileGuidanceMode guidanceMode, int coastTicks) {
        if (stack.m_150930_(ModItems.HEAVY_AA_MISSILE.get())) {
            return new HeavyAAMissileEntity(level, position, initialVelocity, targetShipId, targetPos, guidanceMode, coastTicks);
        }
        if (stack.m_150930_(ModItems.ANTI_SHIP_MISSILE.get())) {
            return new AntiShipMissileEntity(level, position, initialVelocity, targetShipId, targetPos, guidanceMode, coastTicks);
        }
        if (stack.m_150930_(ModItems.HARPON_ANTI_SHIP_MISSILE.get())) {
            return new HarponAntiShipMissileEntity(level, position, initialVelocity, targetShipId, targetPos, guidanceMode, coastTicks);
        }
        return new MissileEntity(level, position, initialVelocity, targetShipId, targetPos, guidanceMode, coastTicks);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // When m_5776_ reports true, only the rotation is refreshed from the velocity and
        // guidance, movement and fuses are all skipped.
        if (this.m_9236_().m_5776_()) {
            this.updateRotationFromVelocity();
            return;
        }
        ServerLevel serverLevel = (ServerLevel)this.m_9236_();
        ChunkPos chunkPos = new ChunkPos(this.m_20183_());
        // If the chunk the missile stands in fails the m_7232_ check, the whole step is skipped,
        // so the missile neither moves, ages its counters nor explodes there.
        if (!serverLevel.m_7232_(chunkPos.f_45578_, chunkPos.f_45579_)) {
            return;
        }

        MissileStats stats = this.getMissileStats();
        Optional<ShipRaycast.Hit> target = ShipRaycast.findShip(serverLevel, this.targetShipId);
        target.ifPresent(hit -> this.updateTargetSample(hit, stats));

        Vec3 velocity = this.m_20184_();
        // A near-zero velocity is replaced by a unit vector along +Z so direction normalising and
        // turning below have a defined heading.
        if (velocity.m_82556_() < 1.0E-6) {
            velocity = new Vec3(0.0, 0.0, 1.0);
        }

        // Without a live hit, a small box built around lastKnownTarget stands in, so guidance
        // keeps flying to the last seen position.
        AABB targetBox = target.map(ShipRaycast.Hit::worldAabb).orElse(AABB.m_165882_(this.lastKnownTarget, 1.0, 1.0, 1.0));
        Vec3 aimPoint = this.aimPoint(targetBox, velocity, this.lastKnownVelocity, this.guidanceMode, stats);
        Vec3 toTarget = aimPoint.m_82546_(this.m_20182_());
        // Distance is measured to the box centre before this step's move, and shouldExplode later
        // compares this pre-move value against the proximity fuse.
        double distance = this.m_20182_().m_82554_(targetBox.m_82399_());

        // During coasting the velocity is held unchanged (or set to the +Z fallback) and no
        // guidance runs; each step lowers coastTicks by one until it reaches zero.
        if (this.coastTicks > 0) {
            this.coastTicks--;
            this.m_20256_(velocity);
        } else {
            this.m_20256_(this.guideVelocity(velocity, toTarget, this.guidanceMode, stats));
        }
        this.refreshChunkTickets(serverLevel, aimPoint);

        Vec3 beforePos = this.m_20182_();
        this.m_6478_(MoverType.SELF, this.m_20184_());
        float moved = (float)beforePos.m_82554_(this.m_20182_());
        // Running-sum update: the value leaving the buffer is subtracted and the new one added.
        // After 40 moves of 2.0 the sum is 80; the 41st move of 1.0 makes it 80 - 2.0 + 1.0 = 79.
        this.distanceLast40Ticks += moved - this.distanceHistory[this.distanceIndex];
        this.distanceHistory[this.distanceIndex] = moved;
        this.distanceIndex = (this.distanceIndex + 1) % DISTANCE_HISTORY_SIZE;

        // Stuck detection (ring buffer + 80% speed + 1.5-block displacement safety)
        this.stuckTimer++;
        // The check runs once every 10 steps and compares positions spaced that far apart.
        if (this.stuckTimer >= STUCK_CHECK_INTERVAL) {
            this.stuckTimer = 0;
            Vec3 curPos = this.m_20182_();
            float curSpeed = (float)this.m_20184_().m_82553_();

            boolean movingTooSlowly = false;
            if (this.stuckPrevPos != null) {
                // Average displacement per step over the last interval versus 80% of the current
                // velocity length; with velocity 2.0 the threshold is 1.6, so 12 blocks in 10
                // steps (1.2) counts as too slow.
                float actualSpeed = (float)(curPos.m_82554_(this.stuckPrevPos) / STUCK_CHECK_INTERVAL);
                if (actualSpeed < curSpeed * STUCK_SPEED_RATIO) {
                    movingTooSlowly = true;
                }
            }

            this.stuckSnapshots[this.stuckSnapshotIndex] = curPos;
            this.stuckSnapshotIndex = (this.stuckSnapshotIndex + 1) % this.stuckSnapshots.length;
            // The displacement test only starts once f_19797_ reaches 30, when three snapshots
            // spanning about 30 steps can exist; it flags the missile if none of them lies 1.5
            // blocks or more from the current position.
            boolean barelyMoved = this.f_19797_ >= STUCK_CHECK_INTERVAL * 3;
            if (barelyMoved) {
                for (int i = 0; i < this.stuckSnapshots.length; i++) {
                    if (curPos.m_82554_(this.stuckSnapshots[i]) >= STUCK_MAX_DISPLACEMENT) {
                        barelyMoved = false;
                        break;
                    }
                }
            }

            // Three flagged checks in a row, about 30 steps, trigger detonation; one clean check
            // clears the count.
            if (movingTooSlowly || barelyMoved) {
                this.consecutiveStuckHits++;
                if (this.consecutiveStuckHits >= STUCK_CONSECUTIVE_MAX) {
                    this.explode(serverLevel);
                    return;
                }
            } else {
                this.consecutiveStuckHits = 0;
            }
            this.stuckPrevPos = curPos;
        }

        this.updateRotationFromVelocity();
        this.spawnTrail(serverLevel);

        // Runs after the move and rotation update, so contact flags from this step's move already
        // count.
        if (this.shouldExplode(serverLevel, target, targetBox, distance)) {
            this.explode(serverLevel);
            return;
        }

        // Inside-target safety timer:
        //   - If the missile is inside the target AABB, count up.
        //   - If the target is NOT visible after 40 ticks and the missile is
        //     near the last known position, count up as well.
        //   - Otherwise reset the timer.
        //   - After 40 ticks (2 s) counted, explode.
        if (targetBox.m_82390_(this.m_20182_())) {
            // This counter is shared with the arrival-zone branch below, so time spent in either
            // zone adds up as long as the missile never leaves both.
            this.insideTargetTicks++;
            if (this.insideTargetTicks >= 40) {
                this.explode(serverLevel);
                return;
            }
        } else if (target.isEmpty() && this.f_19797_ >= 40) {
            // Target not visible after 40 ticks — check if missile is near where the target was
            AABB arrivalZone = AABB.m_165882_(this.lastKnownTarget, 8.0, 8.0, 8.0);
            if (arrivalZone.m_82390_(this.m_20182_())) {
                this.insideTargetTicks++;
                if (this.insideTargetTicks >= 40) {
                    this.explode(serverLevel);
                    return;
                }
            } else {
                this.insideTargetTicks = 0;
            }
        } else {
            this.insideTargetTicks = 0;
        }

        // Expiry and falling 32 blocks below m_141937_ remove the missile through m_146870_
        // without an explosion.
        if (this.f_19797_ > stats.maxLifeTicks() || this.m_20186_() < (double)(serverLevel.m_141937_() - 32)) {
            this.m_146870_();
        }
    }

    /**
     * Derives two velocity estimates: the reported structure velocity scaled to per-step units,
     * and the measured change of the box centre since the last sample, both capped at
     * maxTargetSampleSpeed (3.5 by default). Only PURSUIT uses the measured value, and only when
     * it is not near zero; other modes always use the structure velocity.
     */
    private void updateTargetSample(ShipRaycast.Hit hit, MissileStats stats) {
        Vec3 currentTarget = hit.worldAabb().m_82399_();
        Vec3 structureVelocity = MissileEntity.clampTargetVelocity(MissileEntity.toPerTickVelocity(hit.targetVelocity()), stats.maxTargetSampleSpeed());
        Vec3 sampledVelocity = this.hasTargetSample ? currentTarget.m_82546_(this.previousTargetSample) : structureVelocity;
        sampledVelocity = MissileEntity.clampTargetVelocity(sampledVelocity, stats.maxTargetSampleSpeed());

        this.lastKnownTarget = currentTarget;
        this.lastKnownVelocity = this.guidanceMode == MissileGuidanceMode.PURSUIT && sampledVelocity.m_82556_() > 1.0E-8
                ? sampledVelocity
                : structureVelocity;
        this.previousTargetSample = currentTarget;
        this.hasTargetSample = true;
    }

    protected Vec3 getTargetCenter(AABB targetBox) {
        return targetBox.m_82399_();
    }

    /**
     * Clamps each coordinate of pos into the box, giving pos itself when inside and the nearest
     * point on the box otherwise.
     */
    protected static Vec3 closestSurfacePoint(AABB box, Vec3 pos) {
        return new Vec3(
                Mth.m_14008_(pos.f_82479_, box.f_82288_, box.f_82291_),
                Mth.m_14008_(pos.f_82480_, box.f_82289_, box.f_82292_),
                Mth.m_14008_(pos.f_82481_, box.f_82290_, box.f_82293_));
    }

    /**
     * TAILCHASE aims straight at the centre with no lead; the other two modes add a predicted
     * offset.
     */
    private Vec3 aimPoint(AABB targetBox, Vec3 missileVelocity, Vec3 targetVelocity, MissileGuidanceMode mode, MissileStats stats) {
        return switch (mode) {
            case PURSUIT -> this.pursuitAimPoint(targetBox, missileVelocity, targetVelocity, stats);
            case TAILCHASE -> this.getTargetCenter(targetBox);
            case CRUISE -> this.cruiseAimPoint(targetBox, missileVelocity, targetVelocity, stats);
        };
    }

    private Vec3 cruiseAimPoint(AABB targetBox, Vec3 missileVelocity, Vec3 targetVelocity, MissileStats stats) {
        Vec3 center = this.getTargetCenter(targetBox);
        // Lead speed is at least cruiseSpeed and within [minSpeed, maxSpeed], so a slow missile
        // still plans with its cruise speed.
        double speed = Mth.m_14008_(Math.max(missileVelocity.m_82553_(), stats.cruiseSpeed()), stats.minSpeed(), stats.maxSpeed());
        double leadTicks = MissileEntity.interceptTime(center.m_82546_(this.m_20182_()), targetVelocity, speed, stats.maxLeadTicks());
        return center.m_82549_(targetVelocity.m_82490_(leadTicks));
    }

    private Vec3 pursuitAimPoint(AABB targetBox, Vec3 missileVelocity, Vec3 targetVelocity, MissileStats stats) {
        Vec3 center = this.getTargetCenter(targetBox);
        double speed = Mth.m_14008_(Math.max(missileVelocity.m_82553_(), stats.pursuitSpeed()), stats.minSpeed(), stats.maxSpeed());
        double leadTicks = MissileEntity.interceptTime(center.m_82546_(this.m_20182_()), targetVelocity, speed, stats.pursuitMaxLeadTicks());
        Vec3 interceptPoint = center.m_82549_(targetVelocity.m_82490_(leadTicks));
        // Blends the lead point with the plain centre: at 80 blocks the weight is 1 - 80/160 =
        // 0.5, halfway between; it is clamped so at least 25% and at most 65% comes from the
        // centre.
        double directWeight = Mth.m_14008_(1.0 - center.m_82554_(this.m_20182_()) / 160.0, 0.25, 0.65);
        return interceptPoint.m_82490_(1.0 - directWeight).m_82549_(center.m_82490_(directWeight));
    }

    /**
     * Solves |offset + v*t| = speed*t for the earliest positive t, i.e. (v.v - s*s)t^2 +
     * 2(offset.v)t + offset.offset = 0. Stationary target 20 blocks away at speed 2: A = -4, B =
     * 0, C = 400, discriminant 6400, roots 10 and -10, so 10 steps. Callers keep the speed at or
     * above minSpeed, so the fallback division stays finite.
     */
    private static double interceptTime(Vec3 targetOffset, Vec3 targetVelocity, double missileSpeed, double maxLeadTicks) {
        double quadraticA = targetVelocity.m_82556_() - missileSpeed * missileSpeed;
        double quadraticB = 2.0 * targetOffset.m_82526_(targetVelocity);
        double quadraticC = targetOffset.m_82556_();
        double fallback = Math.sqrt(quadraticC) / missileSpeed;

        // When target and missile speeds match, the equation becomes linear; it has a positive
        // root only if the target is closing (B negative), otherwise straight-line time is used.
        if (Math.abs(quadraticA) < 1.0E-6) {
            return quadraticB < -1.0E-6
                    ? Mth.m_14008_(-quadraticC / quadraticB, 0.0, maxLeadTicks)
                    : Mth.m_14008_(fallback, 0.0, maxLeadTicks);
        }

        double discriminant = quadraticB * quadraticB - 4.0 * quadraticA * quadraticC;
        // A negative discriminant means the target outruns the missile along this line, so the
        // straight-line time distance/speed is used instead.
        if (discriminant < 0.0) {
            return Mth.m_14008_(fallback, 0.0, maxLeadTicks);
        }

        double sqrt = Math.sqrt(discriminant);
        double t1 = (-quadraticB - sqrt) / (2.0 * quadraticA);
        double t2 = (-quadraticB + sqrt) / (2.0 * quadraticA);
        // Only positive roots are valid; if both are zero or negative the straight-line time is
        // used, and every result is clamped to [0, maxLeadTicks].
        double best = Double.MAX_VALUE;
        if (t1 > 0.0) best = t1;
        if (t2 > 0.0) best = Math.min(best, t2);
        return Mth.m_14008_(best == Double.MAX_VALUE ? fallback : best, 0.0, maxLeadTicks);
    }

    /**
     * Speed grows by the mode's acceleration each step but is clamped to the mode's target speed:
     * in CRUISE, 1.0 becomes 1.035, while 2.3 is cut straight to 1.95. Direction turns by at most
     * the mode's limit, and PURSUIT within 56 blocks of the aim point switches to the wider
     * close-range limit.
     */
    private Vec3 guideVelocity(Vec3 velocity, Vec3 toTarget, MissileGuidanceMode mode, MissileStats stats) {
        if (toTarget.m_82556_() < 1.0E-6) {
            return velocity;
        }

        double targetSpeed = switch (mode) {
            case CRUISE -> stats.cruiseSpeed();
            case PURSUIT -> stats.pursuitSpeed();
            case TAILCHASE -> stats.tailChaseSpeed();
        };
        double acceleration = switch (mode) {
            case CRUISE -> stats.boostAccel();
            case PURSUIT -> stats.pursuitBoostAccel();
            case TAILCHASE -> stats.tailChaseBoostAccel();
        };

        double speed = Mth.m_14008_(Math.max(velocity.m_82553_(), stats.minSpeed()) + acceleration, stats.minSpeed(), targetSpeed);
        Vec3 desiredDirection = toTarget.m_82541_();
        Vec3 currentDirection = velocity.m_82556_() > 1.0E-6 ? velocity.m_82541_() : desiredDirection;
        double maxTurnRadians = switch (mode) {
            case CRUISE -> stats.cruiseMaxTurnRadians();
            case PURSUIT -> toTarget.m_82553_() < 56.0 ? stats.closePursuitMaxTurnRadians() : stats.pursuitMaxTurnRadians();
            case TAILCHASE -> stats.tailChaseMaxTurnRadians();
        };
        Vec3 guidedDirection = MissileEntity.rotateTowards(currentDirection, desiredDirection, maxTurnRadians);
        return guidedDirection.m_82490_(Math.min(speed, stats.maxSpeed()));
    }

    /**
     * Rotates currentDirection within the plane it shares with desiredDirection by exactly
     * maxRadians, using the component of desired perpendicular to current. Both inputs must be
     * unit vectors for the acos and the sin/cos combination to hold.
     */
    private static Vec3 rotateTowards(Vec3 currentDirection, Vec3 desiredDirection, double maxRadians) {
        double dot = Mth.m_14008_(currentDirection.m_82526_(desiredDirection), -1.0, 1.0);
        double angle = Math.acos(dot);
        if (angle <= maxRadians) {
            return desiredDirection;
        }

        Vec3 turnComponent = desiredDirection.m_82546_(currentDirection.m_82490_(dot));
        // An exactly opposite heading leaves no perpendicular component to turn along, so the
        // desired direction is returned whole.
        if (turnComponent.m_82556_() < 1.0E-8) {
            return desiredDirection;
        }

        double sin = Math.sin(maxRadians);
        double cos = Math.cos(maxRadians);
        return currentDirection.m_82490_(cos).m_82549_(turnComponent.m_82541_().m_82490_(sin)).m_82541_();
    }

    private static Vec3 toPerTickVelocity(Vec3 velocity) {
        // Scales by 0.05, so a reported velocity of 40 becomes 2.0 in the units the stats use.
        return velocity.m_82490_(0.05);
    }

    /**
     * Keeps the direction and shortens only the length, e.g. a 5.0-long vector becomes 3.5 long
     * with default stats.
     */
    private static Vec3 clampTargetVelocity(Vec3 velocity, double maxTargetSampleSpeed) {
        return velocity.m_82553_() > maxTargetSampleSpeed
                ? velocity.m_82541_().m_82490_(maxTargetSampleSpeed)
                : velocity;
    }

    /**
     * Builds the full wanted set first, then removes tickets no longer wanted and adds only new
     * ones, so chunks kept between steps are never dropped and re-added. Iterating over a copy
     * lets entries be removed from forcedChunks without a ConcurrentModificationException.
     */
    private void refreshChunkTickets(ServerLevel level, Vec3 aimPoint) {
        Set<Long> wanted = new HashSet<Long>();
        MissileEntity.addChunkTicket(wanted, this.m_20182_());
        this.addForwardChunkTickets(wanted);
        MissileEntity.addChunkTicket(wanted, this.lastKnownTarget);
        Vec3 toAim = aimPoint.m_82546_(this.m_20182_());
        // The aim point is added only when it differs from the missile position.
        if (toAim.m_82556_() > 1.0E-6) {
            MissileEntity.addChunkTicket(wanted, aimPoint);
        }

        int owner = this.m_19879_();
        for (Long chunk : new HashSet<Long>(this.forcedChunks)) {
            if (wanted.contains(chunk)) continue;
            level.m_7726_().removeRegionTicket(CHUNK_TICKET, new ChunkPos(chunk), CHUNK_TICKET_DISTANCE, owner, true);
            this.forcedChunks.remove(chunk);
        }

        for (Long chunk : wanted) {
            if (!this.forcedChunks.add(chunk)) continue;
            level.m_7726_().addRegionTicket(CHUNK_TICKET, new ChunkPos(chunk), CHUNK_TICKET_DISTANCE, owner, true);
        }
    }

    private static void addChunkTicket(Set<Long> chunks, Vec3 position) {
        chunks.add(new ChunkPos(BlockPos.m_274446_(position)).m_45588_());
    }

    private void addForwardChunkTickets(Set<Long> chunks) {
        Vec3 velocity = this.m_20184_();
        // A near-zero velocity has no direction to look ahead along, so only the other points are
        // ticketed.
        if (velocity.m_82556_() < 1.0E-6) {
            return;
        }
        Vec3 direction = velocity.m_82541_();
        for (double distance = CHUNK_TICKET_STEP_BLOCKS; distance <= CHUNK_TICKET_LOOKAHEAD_BLOCKS; distance += CHUNK_TICKET_STEP_BLOCKS) {
            MissileEntity.addChunkTicket(chunks, this.m_20182_().m_82549_(direction.m_82490_(distance)));
        }
    }

    private void releaseChunkTickets() {
        // Nothing to do when no tickets were added or when m_9236_ is not a ServerLevel.
        if (this.forcedChunks.isEmpty() || !(this.m_9236_() instanceof ServerLevel)) {
            return;
        }
        ServerLevel serverLevel = (ServerLevel)this.m_9236_();
        int owner = this.m_19879_();
        for (Long chunk : new HashSet<Long>(this.forcedChunks)) {
            serverLevel.m_7726_().removeRegionTicket(CHUNK_TICKET, new ChunkPos(chunk), CHUNK_TICKET_DISTANCE, owner, true);
        }
        this.forcedChunks.clear();
    }

    private void spawnTrail(ServerLevel level) {
        Vec3 velocity = this.m_20184_();
        // Particles are placed 0.45 blocks behind the missile along its heading.
        Vec3 tail = this.m_20182_().m_82546_(velocity.m_82541_().m_82490_(0.45));
        level.m_8767_(ParticleTypes.f_123777_, tail.f_82479_, tail.f_82480_, tail.f_82481_, 2, 0.03, 0.03, 0.03, 0.0);
    }

    protected boolean shouldExplode(ServerLevel level, Optional<ShipRaycast.Hit> target, AABB targetBox, double distance) {
        boolean proximity = distance <= this.getMissileStats().proximityFuse();
        boolean insideTargetBox = target.map(hit -> hit.worldAabb().m_82400_(1.5).m_82390_(this.m_20182_())).orElse(false);
        return proximity || insideTargetBox || this.f_19862_ || this.f_19863_;
    }

    protected void explode(ServerLevel level) {
        // Explosion power comes from getMissileStats, and the entity is removed right after;
        // callers return at once so no later step logic runs on it.
        level.m_254849_(this, this.m_20185_(), this.m_20186_(), this.m_20189_(), this.getMissileStats().explosionPower(), Level.ExplosionInteraction.MOB);
        this.m_146870_();
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        this.releaseChunkTickets();
        super.m_142687_(reason);
    }

    /**
     * Yaw and pitch in degrees come from atan2 of the velocity components; near-zero velocity
     * keeps the previous angles instead of snapping to zero.
     */
    private void updateRotationFromVelocity() {
        Vec3 velocity = this.m_20184_();
        if (velocity.m_82556_() <= 1.0E-6) {
            return;
        }
        double horizontal = velocity.m_165924_();
        this.m_146922_((float)(Mth.m_14136_(velocity.f_82479_, velocity.f_82481_) * 57.2957763671875));
        this.m_146926_((float)(Mth.m_14136_(velocity.f_82480_, horizontal) * 57.2957763671875));
    }

    /**
     * Sets the velocity through m_20334_ and refreshes rotation right away, so the facing follows
     * every velocity set through this method.
     */
    public void m_6001_(double x, double y, double z) {
        this.m_20334_(x, y, z);
        this.updateRotationFromVelocity();
    }

    protected void m_8097_() {
    }

    /**
     * Restores the targeting and guidance state under the same keys m_7380_ writes; range history,
     * stuck tracking, the inside-target counter and forcedChunks are not stored and restart from
     * their initial values, with tickets rebuilt by the next refreshChunkTickets call.
     */
    protected void m_7378_(CompoundTag tag) {
        this.targetShipId = tag.m_128454_("TargetShip");
        this.lastKnownTarget = new Vec3(tag.m_128459_("TargetX"), tag.m_128459_("TargetY"), tag.m_128459_("TargetZ"));
        this.lastKnownVelocity = new Vec3(tag.m_128459_("TargetVx"), tag.m_128459_("TargetVy"), tag.m_128459_("TargetVz"));
        this.previousTargetSample = new Vec3(tag.m_128459_("SampleX"), tag.m_128459_("SampleY"), tag.m_128459_("SampleZ"));
        this.hasTargetSample = tag.m_128471_("HasTargetSample");
        this.guidanceMode = MissileGuidanceMode.byName(tag.m_128461_("GuidanceMode"));
        this.coastTicks = tag.m_128451_("CoastTicks");
    }

    /**
     * Writes every key m_7378_ reads, with the guidance mode stored by its serialized name.
     */
    protected void m_7380_(CompoundTag tag) {
        tag.m_128356_("TargetShip", this.targetShipId);
        tag.m_128347_("TargetX", this.lastKnownTarget.f_82479_);
        tag.m_128347_("TargetY", this.lastKnownTarget.f_82480_);
        tag.m_128347_("TargetZ", this.lastKnownTarget.f_82481_);
        tag.m_128347_("TargetVx", this.lastKnownVelocity.f_82479_);
        tag.m_128347_("TargetVy", this.lastKnownVelocity.f_82480_);
        tag.m_128347_("TargetVz", this.lastKnownVelocity.f_82481_);
        tag.m_128347_("SampleX", this.previousTargetSample.f_82479_);
        tag.m_128347_("SampleY", this.previousTargetSample.f_82480_);
        tag.m_128347_("SampleZ", this.previousTargetSample.f_82481_);
        tag.m_128379_("HasTargetSample", this.hasTargetSample);
        tag.m_128359_("GuidanceMode", this.guidanceMode.serializedName());
        tag.m_128405_("CoastTicks", this.coastTicks);
    }

    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /**
     * Wraps getDisplayItem in a fresh stack on each call.
     */
    public ItemStack m_7846_() {
        return new ItemStack(this.getDisplayItem());
    }

    protected Item getDisplayItem() {
        return ModItems.MISSILE.get();
    }
}
