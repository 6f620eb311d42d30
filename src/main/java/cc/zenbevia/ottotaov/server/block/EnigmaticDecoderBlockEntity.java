/*
 * Runs an energy-powered automatic cannon controller that aims at whatever ship or position a
 * bound optical guidance block has locked. Each server tick first decides whether the controller
 * may run: the manual switch must be on, redstone must not disable it, stored energy must exceed
 * the threshold and there must be at most six links. While it runs, energy is drawn each tick.
 * tickAI steps four VariableTicker workers, each with its own cooldown: search copies the guidance
 * target into `selected`, aim solves a flat or torpedo firing solution and sets target yaw and
 * pitch, fire triggers once the turret is close to that aim, and a power worker refreshes range,
 * links and speed. validateTarget then drops a target that has lost guidance or left the allowed
 * range or arc. Energy, the manual switch and the bound guidance position are saved to NBT, and
 * energy is exposed as a Forge capability.
 */
package cc.zenbevia.ottotaov.server.block;

import cc.zenbevia.ottotaov.Energy;
import cc.zenbevia.ottotaov.init.ModBlockEntity;
import cc.zenbevia.ottotaov.world.lock.ShipRaycast;

import com.verr1.controlcraft.foundation.data.ShipPhysics;
import com.verr1.controlcraft.utils.MathUtils;
import com.verr1.taov.blocks.cannon_control.BallisticCalculator;
import com.verr1.taov.blocks.cannon_control.CannonControllerBlockEntity;
import com.verr1.taov.blocks.cannon_control.big_cannon.AITarget;
import com.verr1.taov.blocks.cannon_control.big_cannon.TargetStatus;
import com.verr1.taov.foundation.constants.TaovNetKeys;
import com.verr1.taov.foundation.type.descriptive.FireMode;
import com.verr1.taov.util.VariableTicker;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public class EnigmaticDecoderBlockEntity extends CannonControllerBlockEntity {
    private static final int MAX_ENERGY = 10000;
    /**
     * Running needs strictly more stored energy than this, half the capacity, so a store holding
     * exactly 5000 keeps the controller stopped.
     */
    private static final int ENABLE_THRESHOLD = 5000;
    /**
     * Requested from the energy store on every server tick in which the inherited running flag is
     * set.
     */
    private static final int ENERGY_PER_TICK = 30;
    private static final double ACTIVE_ROTATION_SPEED = 128.0;

    private static final String TAG_BOUND_GUIDANCE = "BoundGuidance";
    private static final String TAG_ENERGY = "Energy";
    private static final String TAG_MANUAL_ENABLED = "ManualEnabled";

    /**
     * Each worker calls its schedule method, which picks its own next delay through the callback's
     * setCooldownTicks.
     */
    protected final VariableTicker searchWorker = new VariableTicker(this::scheduleSearch);
    protected final VariableTicker aimWorker = new VariableTicker(this::scheduleAim);
    protected final VariableTicker fireWorker = new VariableTicker(this::scheduleFire);
    protected final VariableTicker stressWorker = new VariableTicker(this::updatePowerState);

    private final Energy energy = new Energy(MAX_ENERGY, MAX_ENERGY, 0, 0);
    /**
     * Handed out for ForgeCapabilities.ENERGY and invalidated together with the other
     * capabilities.
     */
    private final LazyOptional<IEnergyStorage> energyCap = LazyOptional.of(() -> energy);

    protected FireMode mode = FireMode.FLAT;
    protected double shootRange = 512;
    protected double rangeLeft = 60;
    protected double rangeRight = 60;
    protected double rangeLockLeft = 0;
    protected double rangeLockRight = 0;
    protected double rangeUp = 75;
    protected double rangeDown = -7;
    protected double reloadTime = 8;

    protected double gravity = 0.04;
    protected double cd = 0.989;
    protected double charge = 4;

    /**
     * Current target, shared by the search, aim, fire and validate steps; clearing it sets its
     * status to NO_TARGET, which idles aim and fire.
     */
    protected final AITarget selected = new AITarget();
    protected double currentAimYaw = 0;
    protected double currentAimPitch = 0;
    protected double currentAimDist = 10;
    protected double aimYOffset = 0;

    /**
     * Histories of the last six local target velocity samples, newest at index 0, kept separately
     * per axis.
     */
    protected double[] targetVelX = { 0, 0, 0, 0, 0, 0 };
    protected double[] targetVelY = { 0, 0, 0, 0, 0, 0 };
    protected double[] targetVelZ = { 0, 0, 0, 0, 0, 0 };
    /**
     * The weights sum to 1.002, so the dot product with a history is almost a plain average; six
     * samples of 2.0 give 2.004.
     */
    protected double[] velocityPredictFilter = { 0.167, 0.167, 0.167, 0.167, 0.167, 0.167 };
    protected boolean antiairMode = false;
    protected int connections = 0;
    protected double axialOffsetX = 0;
    protected double axialOffsetZ = 0;

    private BlockPos boundGuidance;
    private boolean manualEnabled;

    /**
     * Builds the entity with the type registered as ENIGMATIC_DECODER.
     */
    public EnigmaticDecoderBlockEntity(BlockPos pos, BlockState blockState) {
        this(ModBlockEntity.ENIGMATIC_DECODER.get(), pos, blockState);
    }

    public EnigmaticDecoderBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        super(type, pos, blockState);
        // Pairs each tunable's getter and setter with a TaovNetKeys key through the inherited
        // register methods.
        registerDouble(this::rangeLeft, this::setRangeLeft, TaovNetKeys.RANGE_LEFT);
        registerDouble(this::rangeRight, this::setRangeRight, TaovNetKeys.RANGE_RIGHT);
        registerDouble(this::rangeLockLeft, this::setRangeLockLeft, TaovNetKeys.RANGE_LOCK_LEFT);
        registerDouble(this::rangeLockRight, this::setRangeLockRight, TaovNetKeys.RANGE_LOCK_RIGHT);
        registerDouble(this::getGravity, this::setGravity, TaovNetKeys.GRAVITY);
        registerDouble(this::getCharge, this::setCharge, TaovNetKeys.CHARGES);
        registerDouble(this::getCd, this::setCd, TaovNetKeys.CD);
        registerDouble(this::shootRange, this::setShootRange, TaovNetKeys.SHOOT_RANGE);
        registerDouble(this::getAimYOffset, this::setAimYOffset, TaovNetKeys.AIM_Y_OFFSET);
        registerDouble(this::rangeUp, this::setRangeUp, TaovNetKeys.RANGE_UP);
        registerDouble(this::rangeDown, this::setRangeDown, TaovNetKeys.RANGE_DOWN);
        registerInt(this::getConnections, this::setConnections, TaovNetKeys.CONNECTIONS);
        registerBoolean(this::getAntiairMode, this::setAntiairMode, TaovNetKeys.ANTIAIR_MODE);
        registerEnum(this::mode, this::setMode, FireMode.class, TaovNetKeys.FIRE_MODE);
        registerDouble(this::getReloadTime, this::setReloadTime, TaovNetKeys.RELOAD_COOLDOWN);
        registerDouble(this::getAxialOffsetX, this::setAxialOffsetX, TaovNetKeys.AXIAL_OFFSET_X);
        registerDouble(this::getAxialOffsetZ, this::setAxialOffsetZ, TaovNetKeys.AXIAL_OFFSET_Z);
    }

    public boolean running() {
        // Reports only the manual switch; whether the controller really runs is the inherited
        // `running` flag that refreshOperationalState sets.
        return manualEnabled;
    }

    @Override
    public void setRunning(boolean running) {
        this.manualEnabled = running;
        // Storing the request alone is not enough, because the effective state also depends on
        // redstone, energy and links.
        refreshOperationalState();
        m_6596_();
    }

    @Override
    public void tickServer() {
        // The state is refreshed before draining, so energy is only taken on ticks where every run
        // condition still holds.
        refreshOperationalState();
        if (running) {
            energy.consumeEnergy(ENERGY_PER_TICK);
            m_6596_();
        }
        super.tickServer();
    }

    @Override
    public void lazyTickServer() {
        super.lazyTickServer();
        activeJoinAI();
        // Runs after the inherited lazy tick and joining the AI, so that conditions that changed
        // in between take effect.
        refreshOperationalState();
    }

    protected void tickAI() {
        searchWorker.tick();
        aimWorker.tick();
        fireWorker.tick();
        stressWorker.tick();

        // Validation runs after the workers, so a target that left the arc during this tick is
        // cleared before the next one.
        validateTarget();
    }

    public void removeServer() {
        tryDisassembleAll();
    }

    public void setBoundGuidance(BlockPos guidancePos) {
        this.boundGuidance = guidancePos;
        m_6596_();
    }

    public Optional<BlockPos> getBoundGuidance() {
        return Optional.ofNullable(boundGuidance);
    }

    public int getEnergyStored() {
        return energy.getEnergyStored();
    }

    public int getMaxEnergyStored() {
        return MAX_ENERGY;
    }

    /**
     * For example, switch on, no redstone, 5001 energy and 3 links gives shouldRun true, while
     * 5000 energy or 7 links gives false; the link count is cached into `connections` here as
     * well.
     */
    private void refreshOperationalState() {
        connections = getLinks().getLinkSize();
        boolean shouldRun = manualEnabled
                && !isRedstoneDisabled()
                && energy.getEnergyStored() > ENABLE_THRESHOLD
                && connections <= 6;

        // When nothing changed, only the rotation speed is applied again, so the target is not
        // cleared and redstone firing is not toggled on every tick.
        if (shouldRun == running) {
            setRotationSpeed(shouldRun ? ACTIVE_ROTATION_SPEED : 0.0);
            return;
        }

        if (shouldRun) {
            setRotationSpeed(ACTIVE_ROTATION_SPEED);
            // While running, automatic firing takes over and redstone may not fire the cannon.
            setAllowFireByRedstone(false);
        } else {
            setRotationSpeed(0.0);
            setAllowFireByRedstone(true);
            // On stopping, redstone firing is allowed again and the target is dropped, so the aim
            // and fire workers go idle.
            selected.clear();
        }
        // Updates the inherited running flag, which decides whether tickServer draws energy.
        super.setRunning(shouldRun);
    }

    private boolean isRedstoneDisabled() {
        // Without a loaded level, redstone never counts as disabling the block.
        return m_58904_() != null && m_58904_().m_276867_(m_58899_());
    }

    /**
     * The cooldowns follow each outcome: no bound guidance waits 20 ticks, guidance without a lock
     * waits 10, an accepted target is refreshed every 2, and a target outside the range or arc is
     * cleared and rechecked after 10.
     */
    public void scheduleSearch(VariableTicker.TickCallback callback) {
        Optional<OpticalGuidanceBlockEntity> guidanceOptional = getBoundGuidanceEntity();
        if (guidanceOptional.isEmpty()) {
            selected.clear();
            callback.setCooldownTicks(20);
            return;
        }

        OpticalGuidanceBlockEntity guidance = guidanceOptional.get();
        if (!guidance.hasLockedTarget()) {
            selected.clear();
            callback.setCooldownTicks(10);
            return;
        }

        long shipId = guidance.getLockedShipId();
        if (applyGuidanceTarget(shipId, guidance.getLockedTargetPos())) {
            callback.setCooldownTicks(2);
            // The target is applied first and then checked, so a position the turret cannot reach
            // is written and then cleared in the same call.
            if (!isTargetAllowed(selected.position())) {
                selected.clear();
                callback.setCooldownTicks(10);
                return;
            }
            return;
        }

        selected.clear();
        callback.setCooldownTicks(10);
    }

    public void scheduleAim(VariableTicker.TickCallback callback) {
        if (selected.status() == TargetStatus.NO_TARGET) {
            callback.setCooldownTicks(3);
            return;
        }

        // Both solvers return {pitch, yaw, distance}; the flat solver also receives the last aimed
        // pitch as lastPitch.
        double[] pyt = mode == FireMode.TORPEDO
                ? torp()
                : flatSecant(currentAimPitch, gravity, charge, cd);

        // Yaw is wrapped once into 0–360, and pitch is clamped to [rangeDown, rangeUp]; with the
        // defaults -7..75, a solved pitch of 80 becomes 75.
        currentAimYaw = clampYaw(pyt[1]);
        currentAimPitch = MathUtils.clamp(pyt[0], rangeDown, rangeUp);
        currentAimDist = pyt[2];

        // A NaN or infinite solution is sent to the turret as 0 instead.
        setTargetYaw(safeDouble(currentAimYaw));
        setTargetPitch(safeDouble(currentAimPitch));

        callback.setCooldownTicks(2);
    }

    public void scheduleFire(VariableTicker.TickCallback callback) {
        if (selected.status() == TargetStatus.NO_TARGET) {
            callback.setCooldownTicks(10);
            return;
        }

        // A target whose aim yaw falls outside the allowed arc is never fired at, even when the
        // turret already points at it.
        if (!safeYaw(currentAimYaw)) {
            callback.setCooldownTicks(10);
            return;
        }

        double currentYaw = getYaw();
        double currentPitch = getPitch();
        // Firing needs yaw within 5° and pitch within 1.5° of the aim; a pitch of 10 against an
        // aim of 11.6 differs by 1.6, so the worker waits 20 ticks.
        if (Math.abs(MathUtils.angleReset(currentYaw - currentAimYaw)) >= 5.0
                || Math.abs(MathUtils.angleReset(currentPitch - currentAimPitch)) >= 1.5) {
            callback.setCooldownTicks(20);
            return;
        }

        triggerFire();
        setAllowFireByRedstone(false);
        double baseReloadTime = getMaxReloadTime();
        // Both values are scaled by 1.2 × 1.8 = 2.16; with a base of 8 the reload time becomes
        // 17.28 and the next shot is checked after (int)(8 × 108) = 864 ticks.
        setReloadTime(baseReloadTime * 1.2 * 1.8);
        callback.setCooldownTicks((int) (baseReloadTime * 50.0 * 1.2 * 1.8));
    }

    public void updatePowerState(VariableTicker.TickCallback callback) {
        // Every 20 ticks this refreshes the shoot range from the auto-firing value, the cached
        // link count and the rotation speed.
        callback.setCooldownTicks(20);
        setShootRange(getAutoFiringShootRange());
        setConnections(getLinks().getLinkSize());
        setRotationSpeed(running ? ACTIVE_ROTATION_SPEED : 0.0);
    }

    public void validateTarget() {
        if (selected.status() == TargetStatus.NO_TARGET) {
            return;
        }

        // Losing the guidance block, for example because it was broken or the binding was cleared,
        // drops the target right away instead of waiting for the next search.
        if (getBoundGuidanceEntity().isEmpty()) {
            selected.clear();
            return;
        }

        if (!isTargetAllowed(selected.position())) {
            selected.clear();
        }
    }

    private Optional<OpticalGuidanceBlockEntity> getBoundGuidanceEntity() {
        // Empty when there is no level, no binding, or the block entity at the bound position is
        // not an OpticalGuidanceBlockEntity.
        if (m_58904_() == null || boundGuidance == null) {
            return Optional.empty();
        }
        return m_58904_().m_7702_(boundGuidance) instanceof OpticalGuidanceBlockEntity guidance
                ? Optional.of(guidance)
                : Optional.empty();
    }

    private boolean applyGuidanceTarget(long shipId, Vec3 fallbackPos) {
        if (m_58904_() != null) {
            // The live ship position found by ShipRaycast.findShip is preferred over the
            // guidance's stored lock position.
            Optional<ShipRaycast.Hit> hit = ShipRaycast.findShip(m_58904_(), shipId);
            if (hit.isPresent()) {
                ShipRaycast.Hit target = hit.get();
                selected.setAsPosition(new Vector3d(target.targetPos().f_82479_, target.targetPos().f_82480_,
                        target.targetPos().f_82481_));
                return true;
            }
        }

        // The fallback is rejected when it is null or when it is the shared Vec3.f_82478_ instance
        // itself.
        if (fallbackPos != null && fallbackPos != Vec3.f_82478_) {
            selected.setAsPosition(new Vector3d(fallbackPos.f_82479_, fallbackPos.f_82480_, fallbackPos.f_82481_));
            return true;
        }
        return false;
    }

    private boolean isTargetAllowed(Vector3dc worldPos) {
        Vector3d selfPos = positionModel();
        // The target is moved into this ship's local frame, and yaw is measured as atan2(-dx, dz);
        // dx = -10 and dz = 10 give 45°.
        Vector3d localTarget = readSelf().w2sTransform().transformPosition(worldPos, new Vector3d());
        double yaw = Math.toDegrees(Math.atan2(-(localTarget.x() - selfPos.x()), localTarget.z() - selfPos.z()));
        // Range is checked against shootRange on the straight-line local distance before the arc
        // test.
        if (localTarget.distance(selfPos) > shootRange) {
            return false;
        }
        return safeYaw(clampYaw(yaw));
    }

    protected Vector3dc targetPositionLocal() {
        return readSelf().w2sTransform().transformPosition(selected.position(), new Vector3d());
    }

    protected Vector3dc targetVelocityLocal() {
        // transformDirection applies only the rotation, so the velocity is turned into local axes
        // without being shifted by the ship's position.
        return readSelf().w2sTransform().transformDirection(selected.velocity(), new Vector3d());
    }

    protected double[] flatSecant(double lastPitch, double g, double n, double cd) {
        Vector3d p = positionModel();
        Vector3dc pt = targetPositionLocal();
        Vector3dc vt = targetVelocityLocal();

        // Each aim call pushes a new sample; the vertical sample is lowered by 3 before it enters
        // its history.
        targetVelX = pushArray(targetVelX, vt.x(), 6);
        targetVelY = pushArray(targetVelY, vt.y() - 3, 6);
        targetVelZ = pushArray(targetVelZ, vt.z(), 6);
        ShipPhysics self = readSelf();
        // The solver takes its coordinates in x, z, y order; the axial offsets shift the
        // horizontal aim and aimYOffset raises the vertical one.
        return BallisticCalculator.flatSecant(
                0, 0, 0,
                pt.x() - p.x() - axialOffsetX,
                pt.z() - p.z() - axialOffsetZ,
                pt.y() - p.y() + aimYOffset,
                lastPitch,
                self.velocity(),
                self.omega().y(),
                arrayDot(targetVelX, velocityPredictFilter, 6),
                arrayDot(targetVelZ, velocityPredictFilter, 6),
                arrayDot(targetVelY, velocityPredictFilter, 6),
                g,
                n,
                cd);
    }

    protected double[] torp() {
        Vector3d p = positionModel();
        ShipPhysics self = readSelf();
        Vector3dc pt = targetPositionLocal();
        Vector3dc vt = targetVelocityLocal();
        // Only the horizontal histories are updated here, and the torpedo solver receives no
        // vertical target velocity.
        targetVelX = pushArray(targetVelX, vt.x(), 6);
        targetVelZ = pushArray(targetVelZ, vt.z(), 6);
        // Passes the fixed value 16 and zeros in place of this ship's velocity, unlike the flat
        // solver.
        return BallisticCalculator.torp(0, 0, 0, pt.x() - p.x(), pt.z() - p.z(), pt.y() - p.y(), 16, 0, 0,
                self.omega().y(), arrayDot(targetVelX, velocityPredictFilter, 6),
                arrayDot(targetVelZ, velocityPredictFilter, 6));
    }

    private double[] pushArray(double[] array, double first, int size) {
        // Shifts in place and drops the oldest entry: pushing g into [a,b,c,d,e,f] gives
        // [g,a,b,c,d,e]; the array must hold at least `size` entries.
        for (int i = size - 1; i > 0; i -= 1) {
            array[i] = array[i - 1];
        }
        array[0] = first;
        return array;
    }

    private double arrayDot(double[] array, double[] filter, int size) {
        double out = 0;
        for (int i = 0; i < size; i++) {
            out += array[i] * filter[i];
        }
        return out;
    }

    protected double degreeOffset() {
        // Gives the yaw of the facing axis; a vertical facing throws, so safeYaw and
        // isTargetAllowed need a horizontal block.
        return switch (getDirection()) {
            case NORTH -> 180.0;
            case SOUTH -> 0.0;
            case WEST -> 90.0;
            case EAST -> 270.0;
            default -> throw new IllegalArgumentException("Direction must be horizontal");
        };
    }

    // True when the yaw lies inside the left or right arc around the facing axis, but outside its lock zone.
    public boolean safeYaw(double yaw) {
        double phi = degreeOffset();
        double fromLeftEdge = Math.toRadians(yaw - (phi - rangeLeft));
        double fromRightEdge = Math.toRadians(yaw - (phi + rangeRight));
        double fromAxis = Math.toRadians(yaw - (phi));
        double fromLockLeftEdge = Math.toRadians(yaw - (phi - rangeLockLeft));
        double fromLockRightEdge = Math.toRadians(yaw - (phi + rangeLockRight));
        // The sign of the sine against the axis chooses the side. With phi 0, yaw 45 and the right
        // range 60, the right-edge sine (-15°) is negative and the lock sine (45°) is positive, so
        // the yaw is allowed.
        double sinAxis = Math.sin(fromAxis);
        if (sinAxis < 0) {
            return Math.sin(fromLeftEdge) > 0 && Math.sin(fromLockLeftEdge) < 0;
        }
        if (sinAxis > 0) {
            return Math.sin(fromRightEdge) < 0 && Math.sin(fromLockRightEdge) > 0;
        }
        // A yaw on the axis itself or directly behind it has zero sine and is rejected.
        return false;
    }

    private static double clampYaw(double yaw) {
        // Wraps only once: -30 becomes 330 and 370 becomes 10, but values below -360 or above 720
        // stay out of range.
        if (yaw < 0) {
            return yaw + 360.0;
        }
        if (yaw > 360.0) {
            return yaw - 360.0;
        }
        return yaw;
    }

    private static double safeDouble(double value) {
        return Double.isFinite(value) ? value : 0.0;
    }

    public FireMode mode() {
        return mode;
    }

    public void setMode(FireMode mode) {
        this.mode = mode;
    }

    public double shootRange() {
        return shootRange;
    }

    public void setShootRange(double shootRange) {
        this.shootRange = shootRange;
    }

    public double getGravity() {
        return gravity;
    }

    public void setGravity(double gravity) {
        this.gravity = gravity;
    }

    public double getCharge() {
        return charge;
    }

    public void setCharge(double charge) {
        this.charge = charge;
    }

    public double getCd() {
        return cd;
    }

    public void setCd(double cd) {
        this.cd = cd;
    }

    public double rangeRight() {
        return rangeRight;
    }

    public void setRangeRight(double rangeRight) {
        this.rangeRight = rangeRight;
    }

    public double rangeLeft() {
        return rangeLeft;
    }

    public void setRangeLeft(double rangeLeft) {
        this.rangeLeft = rangeLeft;
    }

    public double rangeLockLeft() {
        return rangeLockLeft;
    }

    public void setRangeLockLeft(double rangeLockLeft) {
        this.rangeLockLeft = rangeLockLeft;
    }

    public double rangeLockRight() {
        return rangeLockRight;
    }

    public void setRangeLockRight(double rangeLockRight) {
        this.rangeLockRight = rangeLockRight;
    }

    public double rangeUp() {
        return rangeUp;
    }

    public void setRangeUp(double rangeUp) {
        this.rangeUp = rangeUp;
    }

    public double rangeDown() {
        return rangeDown;
    }

    public void setRangeDown(double rangeDown) {
        this.rangeDown = rangeDown;
    }

    public boolean getAntiairMode() {
        return antiairMode;
    }

    public void setAntiairMode(boolean antiairMode) {
        this.antiairMode = antiairMode;
    }

    public double getAimYOffset() {
        return aimYOffset;
    }

    public void setAimYOffset(double aimYOffset) {
        this.aimYOffset = aimYOffset;
    }

    public int getConnections() {
        return connections;
    }

    public void setConnections(int connections) {
        this.connections = connections;
    }

    public double getReloadTime() {
        return reloadTime;
    }

    public void setReloadTime(double reloadTime) {
        this.reloadTime = reloadTime;
    }

    public double getAxialOffsetX() {
        return axialOffsetX;
    }

    public void setAxialOffsetX(double axialOffsetX) {
        this.axialOffsetX = axialOffsetX;
    }

    public double getAxialOffsetZ() {
        return axialOffsetZ;
    }

    public void setAxialOffsetZ(double axialOffsetZ) {
        this.axialOffsetZ = axialOffsetZ;
    }

    @Override
    protected void write(CompoundTag tag, boolean clientPacket) {
        super.write(tag, clientPacket);
        // Energy is stored as an int, and the guidance position as a packed long only while one is
        // bound.
        tag.m_128405_(TAG_ENERGY, energy.getEnergyStored());
        tag.m_128379_(TAG_MANUAL_ENABLED, manualEnabled);
        if (boundGuidance != null) {
            tag.m_128356_(TAG_BOUND_GUIDANCE, boundGuidance.m_121878_());
        }
    }

    @Override
    protected void read(CompoundTag tag, boolean clientPacket) {
        super.read(tag, clientPacket);
        if (tag.m_128441_(TAG_ENERGY)) {
            // With no energy tag the current stored amount is kept.
            energy.setEnergy(tag.m_128451_(TAG_ENERGY));
        }
        manualEnabled = tag.m_128471_(TAG_MANUAL_ENABLED);
        // A missing tag clears the binding, so an unbound state also reaches the client.
        boundGuidance = tag.m_128441_(TAG_BOUND_GUIDANCE) ? BlockPos.m_122022_(tag.m_128454_(TAG_BOUND_GUIDANCE)) : null;
        // Only server-side loads recompute the operational state; client packets just mirror the
        // saved fields.
        if (!clientPacket) {
            refreshOperationalState();
        }
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (cap == ForgeCapabilities.ENERGY) {
            return energyCap.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Invalidated after the inherited capabilities, so holders of the energy capability are
        // notified as well.
        energyCap.invalidate();
    }
}
