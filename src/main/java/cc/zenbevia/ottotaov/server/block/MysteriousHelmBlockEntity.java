/*
 * Block entity for a ship helm that works out how much stress (SU) the ship needs for the
 * configured top speed, acceleration and angular acceleration. It compares that need with the SU
 * supplied by a kinetic portal directly below, then either writes the configured limits into the
 * inherited helm settings or zeroes them. The need is worked out from the ship's mass, its
 * bounding box, height() and whether the block sits in fluid. A gear lever from -3 to 5 maps to an
 * output fraction and is mirrored into two block-state properties. The inner behaviour saves and
 * loads both the configured values and the last computed stats, and setConfiguredValues triggers a
 * recompute followed by a sync.
 */
package cc.zenbevia.ottotaov.server.block;

import cc.zenbevia.ottotaov.init.ModBlockEntity;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.verr1.taov.blocks.player_helm.PlayerHelmBlockEntity;
import com.verr1.taov.blocks.player_helm.PlayerHelmKineticPortalBlockEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.valkyrienskies.core.api.ships.Ship;

/**
 * 神秘舵机方块实体。
 */
public class MysteriousHelmBlockEntity extends PlayerHelmBlockEntity {
    /**
     * Keys under which the inner behaviour stores each field in the block entity's tag.
     */
    private static final String TAG_MAX_SPEED = "MysteriousMaxSpeed";
    private static final String TAG_ACCELERATION = "MysteriousAcceleration";
    private static final String TAG_ANGULAR_ACCELERATION = "MysteriousAngularAcceleration";
    private static final String TAG_SHIP_MASS = "MysteriousShipMass";
    private static final String TAG_AVAILABLE_SU = "MysteriousAvailableSu";
    private static final String TAG_REQUIRED_SU = "MysteriousRequiredSu";
    private static final String TAG_SHAPE_LIMIT_PIVOT = "MysteriousShapeLimitPivot";
    private static final String TAG_PIVOT_ACCEL_CAP = "MysteriousPivotAccelCap";
    private static final String TAG_POWER_SATISFIED = "MysteriousPowerSatisfied";
    private static final String TAG_IMPOSSIBLE = "MysteriousImpossible";

    private static final double DEFAULT_MAX_SPEED = 12.0;
    private static final double DEFAULT_ACCELERATION = 0.25;
    private static final double DEFAULT_ANGULAR_ACCELERATION = 0.05;

    // 角加速度所需功率因子的上限
    private static final double MAX_PIVOT_FACTOR = 5.4;
    // 角加速度对所需功率因子的增益
    private static final double ANGULAR_ACCEL_SU_GAIN = 3.0;

    private static final BehaviourType<MysteriousHelmConfigBehaviour> CONFIG_BEHAVIOUR =
            new BehaviourType<>("mysterious_helm_config");

    /**
     * User-set targets; setConfiguredValues floors them at 0, but read restores whatever the tag
     * holds.
     */
    private double configuredMaxSpeed = DEFAULT_MAX_SPEED;
    private double configuredAcceleration = DEFAULT_ACCELERATION;
    private double configuredAngularAcceleration = DEFAULT_ANGULAR_ACCELERATION;

    /**
     * Outputs of updateShipStats, kept only so they can be saved and sent by the behaviour; they
     * are zero whenever the ship or its bounding box is missing.
     */
    private double shipMass;
    private double availableSu;
    private double requiredSu;
    private double shapeLimitedPivot;
    private double pivotAccelerationCap;
    private boolean powerSatisfied;
    private boolean impossibleRequest;

    public MysteriousHelmBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntity.MYSTERIOUS_HELM.get(), pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        super.addBehaviours(behaviours);
        // Registers the config behaviour so its read and write run together with the parent's
        // behaviours when the entity is saved, loaded or synced.
        behaviours.add(new MysteriousHelmConfigBehaviour(this));
    }

    public double getConfiguredMaxSpeed() {
        return configuredMaxSpeed;
    }

    public double getConfiguredAcceleration() {
        return configuredAcceleration;
    }

    public double getConfiguredAngularAcceleration() {
        return configuredAngularAcceleration;
    }

    public double getShipMass() {
        return shipMass;
    }

    public double getAvailableSu() {
        return availableSu;
    }

    public double getRequiredSu() {
        return requiredSu;
    }

    public boolean isPowerSatisfied() {
        return powerSatisfied;
    }

    public boolean isImpossibleRequest() {
        return impossibleRequest;
    }

    /**
     * Order matters: stats are recomputed first so the saved and synced data already holds the new
     * SU figures and the new limits.
     */
    public void setConfiguredValues(double maxSpeed, double acceleration, double angularAcceleration) {
        this.configuredMaxSpeed = Math.max(0.0, maxSpeed);
        this.configuredAcceleration = Math.max(0.0, acceleration);
        this.configuredAngularAcceleration = Math.max(0.0, angularAcceleration);
        updateShipStats();
        syncVisualState();
        sendUpdate();
    }

    // 升一档并播放车钟音效，只修改档位，不改变控制模式
    public double gearUp() {
        // Stops at gear 5; gearDown likewise stops at -3, and the sound plays even when the gear
        // does not change.
        int next = Math.min(5, gear() + 1);
        playTelegraph(next);
        setGear(next);
        return gearToOutput(next);
    }

    // 降一档并播放车钟音效，只修改档位，不改变控制模式
    public double gearDown() {
        int next = Math.max(-3, gear() - 1);
        playTelegraph(next);
        setGear(next);
        return gearToOutput(next);
    }

    @Override
    public void setGear(int gear) {
        // After the parent stores the gear, the block state and clients are refreshed so the lever
        // visual follows it.
        super.setGear(Mth.m_14045_(gear, -3, 5));
        syncVisualState();
        sendUpdate();
    }

    @Override
    public void setThrustShiftMode(boolean thrustShiftMode) {
        super.setThrustShiftMode(thrustShiftMode);
        if (!thrustShiftMode) {
            // Leaving shift mode returns the lever to stop. The parent setter is called so the
            // sync runs only once, below.
            super.setGear(0);
        }
        syncVisualState();
        sendUpdate();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Brings the block-state visual in line with the gear and mode loaded from the tag.
        syncVisualState();
    }

    /*
    根据船体质量、尺寸、高度和是否处于流体中计算所需 SU，
    供能足够时把配置的速度、加速度和角加速度写入操舵台，否则清空输出。
     */
    public void updateShipStats() {
        // All stats are zeroed first, so every early return leaves consistent zero values.
        Ship selfShip = getShipOn();
        shipMass = 0.0;
        availableSu = 0.0;
        requiredSu = 0.0;
        shapeLimitedPivot = 0.0;
        pivotAccelerationCap = 0.0;
        powerSatisfied = false;
        impossibleRequest = false;

        if (selfShip == null) {
            resetPower();
            return;
        }

        // Mass is divided by 1000, and the cost uses at least 800, so ships lighter than that cost
        // as much as an 800 one.
        shipMass = readSelf().mass() / 1000.0;
        double effectiveMass = Math.max(shipMass, 800.0);
        // 查询本舵机下方是否连接动力端口
        BlockEntity below = level().m_7702_(m_58899_().m_7495_());
        // Only a kinetic portal directly below supplies power; any other block leaves availableSu
        // at 0.
        if (below instanceof PlayerHelmKineticPortalBlockEntity portal) {
            availableSu = Math.abs(portal.calculateStressApplied() * portal.getSpeed());
        }
        // 按舵机朝向取船体长宽，并限制最小长宽
        Object box = selfShip.getShipAABB();
        if (box == null) {
            resetPower();
            return;
        }
        // If reflection fails, both ends read 0, the span is 0, and the minimums below take over.
        double xDiff = readAabbInt(box, "maxX") - readAabbInt(box, "minX");
        double zDiff = readAabbInt(box, "maxZ") - readAabbInt(box, "minZ");
        Direction facing = m_58900_().m_61143_(MysteriousHelmBlock.f_54117_);
        double length = facing.m_122434_() == Direction.Axis.X ? xDiff : zDiff;
        double width = facing.m_122434_() == Direction.Axis.X ? zDiff : xDiff;
        // Length runs along the helm's facing axis. It is floored at 32 and width at 9, so tiny
        // ships are treated as 32 by 9.
        length = Math.max(length, 32.0);
        width = Math.max(width, 9.0);

        // 惩罚因子为 1.0 时无影响
        double widthPenalty = Math.sqrt(width / 15.0);
        // A width of 15 and a length of 64 give penalties of 1. Larger values raise them and
        // shrink the thrust, acceleration and pivot coefficients.
        double lengthPenalty = Math.sqrt(length / 64.0);
        double scaleRatioPenalty = getScaleRatioPenalty(length / width);
        // Above height 120 this falls off; at 140 it is 20/40 = 0.5.
        double heightPenalty = 20.0 / (20.0 + Math.max(height() - 120.0, 0.0));
        boolean inFluid = !level().m_6425_(m_58899_()).m_76178_();
        // Out of fluid, thrust is also multiplied by 0.33 and pivot by 1/3.
        double thrustEnvironmentFactor = inFluid ? heightPenalty : heightPenalty * 0.33;
        double pivotEnvironmentFactor = inFluid ? 1.0 : 1.0 / 3.0;

        // The (2.0 - 1.0) terms equal 1. For a 64-by-15 ship in fluid below 120, thrustCoeff is
        // 9.1, thrustBase is 3.0 and accelCoeff is 0.45.
        double thrustCoeff = 9.1 * (2.0 - 1.0) / (1.0 + (widthPenalty - 1.0) / 1.1)
                / (1.0 + (lengthPenalty - 1.0) / 2.0) * thrustEnvironmentFactor;
        double thrustBase = 3.0 * (2.0 - 1.0) * thrustEnvironmentFactor;
        double accelCoeff = 0.45 * thrustEnvironmentFactor / widthPenalty;
        shapeLimitedPivot =
                0.86 / (1.0 + (widthPenalty - 1.0) / 1.7) / (1.0 + (lengthPenalty - 1.0) / 1.1)
                        * scaleRatioPenalty * pivotEnvironmentFactor;
        // Requested angular acceleration may be at most 40% of the shape-limited pivot.
        pivotAccelerationCap = shapeLimitedPivot / 2.5;
        double requiredPowerFactor = 0.0;
        // A top speed at or below thrustBase costs nothing. With the example coefficients, the
        // default 12 needs (12 - 3) / 9.1 ≈ 0.99.
        if (configuredMaxSpeed > thrustBase && thrustCoeff > 0.0) {
            requiredPowerFactor = Math.max(requiredPowerFactor, (configuredMaxSpeed - thrustBase) / thrustCoeff);
        }
        if (configuredAcceleration > 0.0 && accelCoeff > 0.0) {
            // With the default 0.25 and the example coefficient of 0.45 this gives ≈ 0.56, so the
            // speed term dominates.
            requiredPowerFactor = Math.max(requiredPowerFactor, configuredAcceleration / accelCoeff);
        }
        if (configuredAngularAcceleration > 0.0) {
            // A request above the cap, or any request when the shape allows no pivot, is flagged
            // impossible and later fails the power check whatever SU is available.
            if (shapeLimitedPivot <= 0.0 || configuredAngularAcceleration > pivotAccelerationCap) {
                impossibleRequest = true;
            } else {
                double angularProportion = configuredAngularAcceleration / shapeLimitedPivot;
                // The proportion is scaled by 40.5 and capped at 5.4, so any proportion at or
                // above about 0.133 costs the maximum factor.
                requiredPowerFactor = Math.max(
                        requiredPowerFactor,
                        Math.min(MAX_PIVOT_FACTOR, angularProportion * (40.5 / 3.0) * ANGULAR_ACCEL_SU_GAIN));
            }
        }

        // Example: factor 0.99 and mass 800 give 791.2^1.25 ≈ 4196, times 2/8 ≈ 1049 SU. The
        // capped factor 5.4 gives ≈ 8755 SU.
        requiredSu = 2.0 * Math.pow(Math.max(requiredPowerFactor * effectiveMass, 0.0), 1.25) / 8.0;
        // Besides covering requiredSu, the supply must reach 4096 SU, so light requests still need
        // that much.
        powerSatisfied = !impossibleRequest && availableSu >= requiredSu&&availableSu >= 4096;
        if (!powerSatisfied) {
            resetPower();
            return;
        }

        setMaxThrust(configuredMaxSpeed);
        setMaxPivot(shapeLimitedPivot);
        setCruiseMaxAcceleration(configuredAcceleration);
        // With the defaults the rate is 2 × 0.25 / 12 ≈ 0.042. A top speed of 0 gives 0 and avoids
        // dividing by zero.
        setCruiseAccelerationRate(configuredMaxSpeed > 0.0 ? 2.0 * configuredAcceleration / configuredMaxSpeed : 0.0);
        setCruiseMaxAngularAcceleration(configuredAngularAcceleration);
    }

    // 供能不足或无法计算时清空所有输出
    public void resetPower() {
        // Clears the current thrust and pivot as well as every limit, so the ship stops responding
        // at once.
        setMaxThrust(0.0);
        setMaxPivot(0.0);
        setThrust(0.0);
        setPivot(0.0);
        setCruiseMaxAcceleration(0.0);
        setCruiseAccelerationRate(0.0);
        setCruiseMaxAngularAcceleration(0.0);
    }

    public String gearTranslationKey() {
        // Uses the same -3 to 5 scale as gearToOutput; any other value, including 0, maps to stop.
        return switch (gear()) {
            case -3 -> "gui.ottotaov.mysterious_helm.gear.full_astern";
            case -2 -> "gui.ottotaov.mysterious_helm.gear.two_thirds_astern";
            case -1 -> "gui.ottotaov.mysterious_helm.gear.one_third_astern";
            case 1 -> "gui.ottotaov.mysterious_helm.gear.one_third_ahead";
            case 2 -> "gui.ottotaov.mysterious_helm.gear.two_thirds_ahead";
            case 3 -> "gui.ottotaov.mysterious_helm.gear.standard_ahead";
            case 4 -> "gui.ottotaov.mysterious_helm.gear.full_ahead";
            case 5 -> "gui.ottotaov.mysterious_helm.gear.flank_ahead";
            default -> "gui.ottotaov.mysterious_helm.gear.stop";
        };
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public @NotNull CompoundTag m_5995_() {
        return super.m_5995_();
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        super.handleUpdateTag(tag);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet) {
        super.onDataPacket(connection, packet);
    }

    /**
     * Output fraction for a gear. Astern steps are thirds; ahead steps run 1/3, 2/3, 0.8, 0.9 and
     * 1.0. Unknown gears give 0.
     */
    public static double gearToOutput(int gear) {
        return switch (gear) {
            case -3 -> -1.0;
            case -2 -> -2.0 / 3.0;
            case -1 -> -1.0 / 3.0;
            case 1 -> 1.0 / 3.0;
            case 2 -> 2.0 / 3.0;
            case 3 -> 0.80;
            case 4 -> 0.90;
            case 5 -> 1.0;
            default -> 0.0;
        };
    }

    /**
     * Visual index 0 to 8 stored in GEAR_VISUAL: stop is 0, ahead gears keep their number, and
     * astern -1 to -3 become 6 to 8.
     */
    public static int gearToVisualIndex(int gear) {
        return switch (gear) {
            case -3 -> 8;
            case -2 -> 7;
            case -1 -> 6;
            case 1 -> 1;
            case 2 -> 2;
            case 3 -> 3;
            case 4 -> 4;
            case 5 -> 5;
            default -> 0;
        };
    }

    private void playTelegraph(int gear) {
        ServerLevel serverLevel = level();
        if (serverLevel != null) {
            // Pitch rises by 0.05 per gear, from 0.85 at -3 to 1.25 at 5. Returning to gear 0 adds
            // a second sound.
            serverLevel.m_5594_(null, m_58899_(), SoundEvents.f_12490_.m_203334_(), SoundSource.BLOCKS, 0.8f, 0.85f + (gear + 3) * 0.05f);
            if (gear == 0) {
                serverLevel.m_5594_(null, m_58899_(), SoundEvents.f_12210_.m_203334_(), SoundSource.BLOCKS, 0.7f, 1.1f);
            }
        }
    }

    private void sendUpdate() {
        m_6596_();
        // The block update is issued only when the level is present and passes this check; the
        // entity is marked changed in any case.
        if (f_58857_ != null && !f_58857_.m_5776_()) {
            f_58857_.m_7260_(m_58899_(), m_58900_(), m_58900_(), 3);
        }
    }

    private static int readAabbInt(Object box, String methodName) {
        try {
            // Calls the named no-argument method on the bounding-box object and casts its result
            // to Integer; reflective failures return 0.
            return (Integer) box.getClass().getMethod(methodName).invoke(box);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    private void syncVisualState() {
        if (f_58857_ == null || f_58857_.m_5776_()) {
            return;
        }
        BlockState state = m_58900_();
        // Only MysteriousHelmBlock declares SHIFT_MODE and GEAR_VISUAL, so other states are left
        // alone.
        if (!(state.m_60734_() instanceof MysteriousHelmBlock)) {
            return;
        }
        boolean shiftMode = thrustShiftMode();
        // Outside shift mode the visual always shows stop, whatever gear is stored.
        int visual = shiftMode ? gearToVisualIndex(gear()) : 0;
        BlockState updated = state
                .m_61124_(MysteriousHelmBlock.SHIFT_MODE, shiftMode)
                .m_61124_(MysteriousHelmBlock.GEAR_VISUAL, visual);
        // Writes the state only when a property differs, so repeated calls cause no extra block
        // updates.
        if (!updated.equals(state)) {
            f_58857_.m_7731_(m_58899_(), updated, 3);
        }
    }

    @Override
    public Packet m_58483_() {
        return getUpdatePacket();
    }

    private class MysteriousHelmConfigBehaviour extends BlockEntityBehaviour {
        public MysteriousHelmConfigBehaviour(SmartBlockEntity be) {
            super(be);
        }

        @Override
        public BehaviourType<?> getType() {
            return CONFIG_BEHAVIOUR;
        }

        @Override
        public void read(CompoundTag tag, boolean clientPacket) {
            // Missing config keys fall back to the defaults, while the computed stats are read
            // directly.
            configuredMaxSpeed = tag.m_128441_(TAG_MAX_SPEED) ? tag.m_128459_(TAG_MAX_SPEED) : DEFAULT_MAX_SPEED;
            configuredAcceleration = tag.m_128441_(TAG_ACCELERATION) ? tag.m_128459_(TAG_ACCELERATION) : DEFAULT_ACCELERATION;
            configuredAngularAcceleration = tag.m_128441_(TAG_ANGULAR_ACCELERATION) ? tag.m_128459_(TAG_ANGULAR_ACCELERATION) : DEFAULT_ANGULAR_ACCELERATION;
            shipMass = tag.m_128459_(TAG_SHIP_MASS);
            availableSu = tag.m_128459_(TAG_AVAILABLE_SU);
            requiredSu = tag.m_128459_(TAG_REQUIRED_SU);
            shapeLimitedPivot = tag.m_128459_(TAG_SHAPE_LIMIT_PIVOT);
            pivotAccelerationCap = tag.m_128459_(TAG_PIVOT_ACCEL_CAP);
            powerSatisfied = tag.m_128471_(TAG_POWER_SATISFIED);
            impossibleRequest = tag.m_128471_(TAG_IMPOSSIBLE);
        }

        @Override
        public void write(CompoundTag tag, boolean clientPacket) {
            tag.m_128347_(TAG_MAX_SPEED, configuredMaxSpeed);
            tag.m_128347_(TAG_ACCELERATION, configuredAcceleration);
            tag.m_128347_(TAG_ANGULAR_ACCELERATION, configuredAngularAcceleration);
            tag.m_128347_(TAG_SHIP_MASS, shipMass);
            tag.m_128347_(TAG_AVAILABLE_SU, availableSu);
            tag.m_128347_(TAG_REQUIRED_SU, requiredSu);
            tag.m_128347_(TAG_SHAPE_LIMIT_PIVOT, shapeLimitedPivot);
            tag.m_128347_(TAG_PIVOT_ACCEL_CAP, pivotAccelerationCap);
            tag.m_128379_(TAG_POWER_SATISFIED, powerSatisfied);
            tag.m_128379_(TAG_IMPOSSIBLE, impossibleRequest);
        }
    }
}
