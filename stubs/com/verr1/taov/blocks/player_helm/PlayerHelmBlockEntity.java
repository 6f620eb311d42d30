// Stand-in for TAOV's PlayerHelmBlockEntity: a ship helm holding thrust / pivot limits, cruise values, gear and shift
// mode; every server tick it drives the VS ship it is on (forward speed toward the thrust input times max thrust,
// yaw rate toward pivot times max pivot, each limited by its cruise acceleration per tick).
package com.verr1.taov.blocks.player_helm;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.verr1.controlcraft.foundation.data.ShipPhysics;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import org.joml.Vector3d;
import org.valkyrienskies.core.api.ships.Ship;
import org.valkyrienskies.core.impl.SimpleShip;
import org.valkyrienskies.mod.common.VSGameUtilsKt;

public class PlayerHelmBlockEntity extends SmartBlockEntity {
    private int gear;
    private boolean thrustShiftMode;
    private double helmThrustOutput, maxThrust, maxPivot, thrust, pivot;
    private double cruiseMaxAcceleration, cruiseAccelerationRate, cruiseMaxAngularAcceleration;
    public final List<ItemStack> insertedItems = new ArrayList<>();

    public PlayerHelmBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    public int gear() { return gear; }
    public void setGear(int gear) { this.gear = gear; m_6596_(); }
    public boolean thrustShiftMode() { return thrustShiftMode; }

    /** Leaving shift mode puts the gear back to 0 (stop). */
    public void setThrustShiftMode(boolean shiftMode) {
        this.thrustShiftMode = shiftMode;
        if (!shiftMode) gear = 0;
        m_6596_();
    }

    /** Thrust input used in shift mode, -1..1. */
    public void setHelmThrustOutput(double output) { this.helmThrustOutput = output; m_6596_(); }
    public double getHelmThrustOutput() { return helmThrustOutput; }
    public void setMaxThrust(double v) { maxThrust = v; }
    public void setMaxPivot(double v) { maxPivot = v; }
    /** Thrust input outside shift mode, -1..1. */
    public void setThrust(double v) { thrust = v; }
    /** Turn input, -1..1. */
    public void setPivot(double v) { pivot = v; }
    public void setCruiseMaxAcceleration(double v) { cruiseMaxAcceleration = v; }
    public void setCruiseAccelerationRate(double v) { cruiseAccelerationRate = v; }
    public void setCruiseMaxAngularAcceleration(double v) { cruiseMaxAngularAcceleration = v; }
    public double getMaxThrust() { return maxThrust; }
    public double getMaxPivot() { return maxPivot; }
    public double getCruiseMaxAcceleration() { return cruiseMaxAcceleration; }
    public double getCruiseAccelerationRate() { return cruiseAccelerationRate; }
    public double getCruiseMaxAngularAcceleration() { return cruiseMaxAngularAcceleration; }

    /** Keeps an upgrade item in the helm. */
    public void insertItem(ItemStack stack) {
        insertedItems.add(stack);
        m_6596_();
    }

    public Ship getShipOn() {
        return VSGameUtilsKt.getShipManagingPos(f_58857_, m_58899_());
    }

    public ShipPhysics readSelf() {
        return ShipPhysics.of(getShipOn());
    }

    public ServerLevel level() {
        return f_58857_ instanceof ServerLevel serverLevel ? serverLevel : null;
    }

    /** World height of the helm (through the ship transform when on a ship). */
    public double height() {
        Ship ship = getShipOn();
        Vector3d p = new Vector3d(m_58899_().m_123341_() + 0.5, m_58899_().m_123342_() + 0.5, m_58899_().m_123343_() + 0.5);
        return ship == null ? p.y : ship.getShipToWorld().transformPosition(p).y;
    }

    /** 1.0 for length/width ratios 4..8, less for stubbier or more slender hulls. */
    public double getScaleRatioPenalty(double ratio) {
        if (ratio <= 0) return 0;
        return ratio < 4 ? ratio / 4.0 : ratio > 8 ? 8.0 / ratio : 1.0;
    }

    @Override
    public void tick() {
        super.tick();
        if (f_58857_ == null || f_58857_.m_5776_() || !(getShipOn() instanceof SimpleShip ship)) return;
        Direction facing;
        try {
            facing = m_58900_().m_61143_(HorizontalDirectionalBlock.f_54117_);
        } catch (RuntimeException e) {
            facing = Direction.NORTH;
        }
        Vector3d forward = ship.getShipToWorld().transformDirection(
                new Vector3d(facing.m_122429_(), facing.m_122430_(), facing.m_122431_())).normalize();
        double input = thrustShiftMode ? helmThrustOutput : thrust;
        double current = forward.dot(ship.getVelocity());
        double dv = Math.max(-cruiseMaxAcceleration, Math.min(cruiseMaxAcceleration, input * maxThrust - current));
        ship.setVelocity(new Vector3d(ship.getVelocity()).fma(dv, forward));
        double omegaY = ship.getOmega().y();
        double dw = Math.max(-cruiseMaxAngularAcceleration, Math.min(cruiseMaxAngularAcceleration, pivot * maxPivot - omegaY));
        ship.setOmega(new Vector3d(ship.getOmega().x(), omegaY + dw, ship.getOmega().z()));
    }

    @Override
    protected void write(CompoundTag tag, boolean clientPacket) {
        super.write(tag, clientPacket);
        tag.m_128405_("Gear", gear);
        tag.m_128379_("ThrustShiftMode", thrustShiftMode);
        tag.m_128347_("HelmThrustOutput", helmThrustOutput);
        tag.m_128347_("MaxThrust", maxThrust);
        tag.m_128347_("MaxPivot", maxPivot);
        tag.m_128347_("Thrust", thrust);
        tag.m_128347_("Pivot", pivot);
        tag.m_128347_("CruiseMaxAcceleration", cruiseMaxAcceleration);
        tag.m_128347_("CruiseAccelerationRate", cruiseAccelerationRate);
        tag.m_128347_("CruiseMaxAngularAcceleration", cruiseMaxAngularAcceleration);
    }

    @Override
    protected void read(CompoundTag tag, boolean clientPacket) {
        super.read(tag, clientPacket);
        gear = tag.m_128451_("Gear");
        thrustShiftMode = tag.m_128471_("ThrustShiftMode");
        helmThrustOutput = tag.m_128459_("HelmThrustOutput");
        maxThrust = tag.m_128459_("MaxThrust");
        maxPivot = tag.m_128459_("MaxPivot");
        thrust = tag.m_128459_("Thrust");
        pivot = tag.m_128459_("Pivot");
        cruiseMaxAcceleration = tag.m_128459_("CruiseMaxAcceleration");
        cruiseAccelerationRate = tag.m_128459_("CruiseAccelerationRate");
        cruiseMaxAngularAcceleration = tag.m_128459_("CruiseMaxAngularAcceleration");
    }
}
