// Stand-in for TAOV's CannonControllerBlockEntity: a Create SmartBlockEntity that turns a turret (yaw/pitch toward
// targets at a rotation speed), fires, keeps cannon links and registered screen values; its server tick runs
// tickServer (and tickAI while running), its lazy tick lazyTickServer, and removeServer runs when the block is removed.
package com.verr1.taov.blocks.cannon_control;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.verr1.controlcraft.foundation.data.ShipPhysics;
import com.verr1.controlcraft.utils.MathUtils;
import com.verr1.taov.foundation.constants.TaovNetKeys;
import com.verr1.taov.unstable.valkyrienskies.attachments.AIBlockNetwork;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import org.joml.Vector3d;
import org.valkyrienskies.core.api.ships.ServerShip;
import org.valkyrienskies.core.api.ships.Ship;
import org.valkyrienskies.mod.common.VSGameUtilsKt;

public class CannonControllerBlockEntity extends SmartBlockEntity {
    protected boolean running;
    private final Map<TaovNetKeys, Value<?>> values = new EnumMap<>(TaovNetKeys.class);
    private final CannonLinks links = new CannonLinks();
    private double rotationSpeed, yaw, pitch, targetYaw, targetPitch;
    private boolean allowFireByRedstone = true, lastSignal, joinedAI;
    private double maxReloadTime = 8.0, autoFiringShootRange = 512.0;
    private int shotsFired, disassembleCount;

    public CannonControllerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    // ---- values shown and edited by the controller screen (TaovUI) ----
    private record Value<T>(Supplier<T> getter, Consumer<T> setter, Function<String, T> parser) {
        void set(String text) { setter.accept(parser.apply(text)); }
    }

    protected void registerDouble(Supplier<Double> getter, Consumer<Double> setter, TaovNetKeys key) {
        values.put(key, new Value<>(getter, setter, Double::parseDouble));
    }

    protected void registerInt(Supplier<Integer> getter, Consumer<Integer> setter, TaovNetKeys key) {
        values.put(key, new Value<>(getter, setter, Integer::parseInt));
    }

    protected void registerBoolean(Supplier<Boolean> getter, Consumer<Boolean> setter, TaovNetKeys key) {
        values.put(key, new Value<>(getter, setter, Boolean::parseBoolean));
    }

    protected <E extends Enum<E>> void registerEnum(Supplier<E> getter, Consumer<E> setter, Class<E> type, TaovNetKeys key) {
        values.put(key, new Value<>(getter, setter, s -> Enum.valueOf(type, s)));
    }

    public Set<TaovNetKeys> registeredKeys() {
        return values.keySet();
    }

    /** Current value as text, or null when the key is not registered. */
    public String getValue(TaovNetKeys key) {
        Value<?> v = values.get(key);
        return v == null ? null : String.valueOf(v.getter().get());
    }

    /** Parses and applies a value (as the screen's packet does), then saves and syncs. */
    public void setValue(TaovNetKeys key, String text) {
        Value<?> v = values.get(key);
        if (v == null) return;
        v.set(text);
        notifyUpdate();
    }

    // ---- run state and ticking ----
    public boolean running() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
        m_6596_();
    }

    @Override
    public void tick() {
        super.tick();
        if (f_58857_ != null && !f_58857_.m_5776_()) tickServer();
    }

    @Override
    public void lazyTick() {
        super.lazyTick();
        if (f_58857_ != null && !f_58857_.m_5776_()) lazyTickServer();
    }

    @Override
    public void destroy() {
        super.destroy();
        if (f_58857_ != null && !f_58857_.m_5776_()) removeServer();
    }

    /** Runs tickAI while running, turns the turret toward its targets and fires on a rising redstone edge when allowed. */
    public void tickServer() {
        if (running) tickAI();
        double step = Math.abs(rotationSpeed) * 0.3; // RPM -> degrees per tick
        yaw = approach(yaw, targetYaw, step, true);
        pitch = approach(pitch, targetPitch, step, false);
        boolean signal = f_58857_.m_276867_(m_58899_());
        if (allowFireByRedstone && signal && !lastSignal) triggerFire();
        lastSignal = signal;
    }

    private static double approach(double from, double to, double step, boolean angle) {
        double diff = angle ? MathUtils.angleReset(to - from) : to - from;
        if (Math.abs(diff) <= step) return to;
        return from + Math.signum(diff) * step;
    }

    public void lazyTickServer() {
    }

    protected void tickAI() {
    }

    public void removeServer() {
    }

    /** Joins the AI block network of the ship this controller is on, if that ship has one. */
    public void activeJoinAI() {
        Ship ship = VSGameUtilsKt.getShipManagingPos(f_58857_, m_58899_());
        AIBlockNetwork network = ship instanceof ServerShip s ? AIBlockNetwork.get(s) : null;
        joinedAI = network != null;
        if (network != null) network.members.add(m_58899_());
    }

    // ---- turret ----
    public CannonLinks getLinks() { return links; }
    public void setRotationSpeed(double speed) { this.rotationSpeed = speed; }
    public double getRotationSpeed() { return rotationSpeed; }
    public void setAllowFireByRedstone(boolean allow) { this.allowFireByRedstone = allow; }
    public boolean allowFireByRedstone() { return allowFireByRedstone; }
    public void setTargetYaw(double yaw) { this.targetYaw = yaw; }
    public void setTargetPitch(double pitch) { this.targetPitch = pitch; }
    public double getTargetYaw() { return targetYaw; }
    public double getTargetPitch() { return targetPitch; }
    public double getYaw() { return yaw; }
    public double getPitch() { return pitch; }
    public void setYaw(double yaw) { this.yaw = yaw; }
    public void setPitch(double pitch) { this.pitch = pitch; }
    public double getMaxReloadTime() { return maxReloadTime; }
    public double getAutoFiringShootRange() { return autoFiringShootRange; }
    public int getShotsFired() { return shotsFired; }
    public int getDisassembleCount() { return disassembleCount; }

    /** Fires the linked cannons (counted in getShotsFired). */
    public void triggerFire() {
        shotsFired++;
        m_6596_();
    }

    /** Disassembles the linked cannon mounts (counted in getDisassembleCount). */
    public void tryDisassembleAll() {
        disassembleCount++;
    }

    /** Block centre in ship (shipyard) coordinates. */
    public Vector3d positionModel() {
        BlockPos p = m_58899_();
        return new Vector3d(p.m_123341_() + 0.5, p.m_123342_() + 0.5, p.m_123343_() + 0.5);
    }

    public ShipPhysics readSelf() {
        return ShipPhysics.of(VSGameUtilsKt.getShipManagingPos(f_58857_, m_58899_()));
    }

    public Direction getDirection() {
        try {
            Direction d = m_58900_().m_61143_(HorizontalDirectionalBlock.f_54117_);
            return d == null ? Direction.NORTH : d;
        } catch (RuntimeException e) {
            return Direction.NORTH;
        }
    }

    @Override
    protected void write(CompoundTag tag, boolean clientPacket) {
        super.write(tag, clientPacket);
        tag.m_128379_("Running", running);
        tag.m_128347_("Yaw", yaw);
        tag.m_128347_("Pitch", pitch);
        tag.m_128347_("TargetYaw", targetYaw);
        tag.m_128347_("TargetPitch", targetPitch);
        tag.m_128347_("RotationSpeed", rotationSpeed);
        tag.m_128379_("AllowRedstoneFire", allowFireByRedstone);
        tag.m_128405_("ShotsFired", shotsFired);
        tag.m_128388_("Links", links.positions.stream().mapToLong(BlockPos::m_121878_).toArray());
        CompoundTag v = new CompoundTag();
        values.forEach((k, val) -> v.m_128359_(k.name(), String.valueOf(val.getter().get())));
        tag.m_128365_("TaovValues", v);
    }

    @Override
    protected void read(CompoundTag tag, boolean clientPacket) {
        super.read(tag, clientPacket);
        running = tag.m_128471_("Running");
        yaw = tag.m_128459_("Yaw");
        pitch = tag.m_128459_("Pitch");
        targetYaw = tag.m_128459_("TargetYaw");
        targetPitch = tag.m_128459_("TargetPitch");
        rotationSpeed = tag.m_128459_("RotationSpeed");
        allowFireByRedstone = !tag.m_128441_("AllowRedstoneFire") || tag.m_128471_("AllowRedstoneFire");
        shotsFired = tag.m_128451_("ShotsFired");
        links.positions.clear();
        for (long l : tag.m_128467_("Links")) links.positions.add(BlockPos.m_122022_(l));
        CompoundTag v = tag.m_128469_("TaovValues");
        values.forEach((k, val) -> {
            if (v.m_128441_(k.name())) {
                try { val.set(v.m_128461_(k.name())); } catch (RuntimeException ignored) { }
            }
        });
    }

    /** The cannon mounts this controller drives. */
    public static class CannonLinks {
        public final Set<BlockPos> positions = new LinkedHashSet<>();

        public int getLinkSize() {
            return positions.size();
        }

        public List<BlockPos> getLinks() {
            return new ArrayList<>(positions);
        }
    }
}
