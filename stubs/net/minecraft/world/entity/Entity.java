// Stand-in for Minecraft's net.minecraft.world.entity.Entity: position, motion, rotation, block collision in move(),
// ticking, removal, NBT and Forge capabilities (providers attached through AttachCapabilitiesEvent).
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Entity implements ICapabilityProvider {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot, xRot;
    private AABB bb;
    private Pose pose = Pose.STANDING;
    private boolean noGravity;
    private boolean glowing;
    private boolean onGround;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private RemovalReason removalReason;
    /** Stub machinery: capability providers attached through AttachCapabilitiesEvent. */
    public final List<ICapabilityProvider> attachedCapabilities = new ArrayList<>();

    /** noPhysics */
    public boolean f_19794_;
    /** tickCount */
    public int f_19797_;
    /** hasImpulse */
    public boolean f_19812_;
    /** yRotO, xRotO */
    public float f_19859_, f_19860_;
    /** horizontalCollision, verticalCollision */
    public boolean f_19862_, f_19863_;
    /** xo, yo, zo */
    public double f_19854_, f_19855_, f_19856_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        m_20343_(0, 0, 0);
        m_8097_();
        AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(Entity.class, this);
        MinecraftForge.EVENT_BUS.post(event);
        attachedCapabilities.addAll(event.getCapabilities().values());
    }

    /** defineSynchedData */
    protected void m_8097_() {
    }

    /** readAdditionalSaveData */
    protected void m_7378_(CompoundTag tag) {
    }

    /** addAdditionalSaveData */
    protected void m_7380_(CompoundTag tag) {
    }

    /** getAddEntityPacket */
    public Packet<ClientGamePacketListener> m_5654_() {
        return null;
    }

    /** getType */
    public EntityType<?> m_6095_() { return type; }

    /** level */
    public Level m_9236_() { return level; }

    /** getId */
    public int m_19879_() { return id; }

    /** setId */
    public void m_20234_(int id) { this.id = id; }

    /** getStringUUID */
    public String m_20149_() { return uuid.toString(); }

    /** getScoreboardName */
    public String m_6302_() { return m_20149_(); }

    /** getName */
    public Component m_7755_() {
        return Component.m_237115_(type == null ? "entity.unknown" : type.m_20675_());
    }

    // ---- position and motion ----

    /** getX, getY, getZ */
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }

    /** position */
    public Vec3 m_20182_() { return new Vec3(x, y, z); }

    /** blockPosition */
    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** setPosRaw: moves the entity and its bounding box */
    public void m_20343_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        float w = type == null ? 0.6F : type.m_20678_(), h = type == null ? 1.8F : type.m_20679_();
        this.bb = new AABB(x - w / 2, y, z - w / 2, x + w / 2, y + h, z + w / 2);
    }

    /** setPos */
    public void m_6034_(double x, double y, double z) { m_20343_(x, y, z); }

    /** setPos(Vec3) */
    public void m_146884_(Vec3 pos) {
        m_20343_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    /** getBoundingBox */
    public AABB m_20191_() { return bb; }

    /** getEyeHeight */
    public float m_20192_() {
        // Always 0.85 of the type's height here, whatever the pose; Minecraft works eye height out
        // per pose and lets subclasses override it, as players do when crouching.
        return (type == null ? 1.8F : type.m_20679_()) * 0.85F;
    }

    /** getEyePosition */
    public Vec3 m_146892_() { return new Vec3(x, y + m_20192_(), z); }

    /** getDeltaMovement */
    public Vec3 m_20184_() { return deltaMovement; }

    /** setDeltaMovement(Vec3) */
    public void m_20256_(Vec3 v) { this.deltaMovement = v; }

    /** setDeltaMovement(x, y, z) */
    public void m_20334_(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); }

    /** lerpMotion: a velocity update received from the server */
    public void m_6001_(double x, double y, double z) { m_20334_(x, y, z); }

    /** getYRot, getXRot, setYRot, setXRot */
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float v) { yRot = v; }
    public void m_146926_(float v) { xRot = v; }

    /** getViewVector */
    public Vec3 m_20252_(float partialTick) {
        // partialTick is ignored and the current rotation used, where Minecraft interpolates from
        // the previous tick's rotation.
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        double cp = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cp, -Math.sin(pitch), Math.cos(yaw) * cp);
    }

    /** distanceToSqr(x, y, z) */
    public double m_20275_(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    /** setNoGravity, isNoGravity */
    public void m_20242_(boolean v) { noGravity = v; }

    /** setGlowingTag, isCurrentlyGlowing */
    public void m_146915_(boolean v) { glowing = v; }
    public boolean m_142038_() { return glowing; }

    /** getPose, setPose */
    public Pose m_20089_() { return pose; }
    public void m_20124_(Pose p) { pose = p; }

    /** isShiftKeyDown (players override) */
    public boolean m_6144_() { return false; }

    /** isCrouching */
    public boolean m_6047_() { return pose == Pose.CROUCHING; }

    /** isInWater: a fluid at the block position */
    public boolean m_20069_() {
        // Any non-empty fluid at the feet block counts here, lava included; Minecraft's isInWater
        // reads a flag set each tick from water touching the bounding box.
        return level != null && !level.m_6425_(m_20183_()).m_76178_();
    }

    /** isPassenger, getVehicle, isVehicle, getPassengers */
    public boolean m_20159_() { return vehicle != null; }
    public Entity m_20202_() { return vehicle; }
    public boolean m_20160_() { return !passengers.isEmpty(); }

    /** startRiding(vehicle, force) */
    public boolean m_7998_(Entity v, boolean force) {
        // Only riding itself or the current vehicle is refused here; Minecraft also asks both
        // entities whether the ride is allowed and posts Forge's mount event.
        if (v == this || v == vehicle) return false;
        m_8127_();
        vehicle = v;
        v.passengers.add(this);
        return true;
    }

    /** stopRiding */
    public void m_8127_() {
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = null;
    }

    /** interact: PASS unless a subclass consumes the click */
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** sendSystemMessage (players record it) */
    public void m_213846_(Component message) {
    }

    /** move: block collision per axis (Y, X, Z); sets horizontalCollision / verticalCollision. */
    public void m_6478_(MoverType moverType, Vec3 delta) {
        if (f_19794_) {
            m_20343_(x + delta.f_82479_, y + delta.f_82480_, z + delta.f_82481_);
            return;
        }
        // Every non-air block without fluid is a full cube here and axes go Y, X, Z; Minecraft
        // uses real block shapes, entity boxes and step-up, and moves along the larger of X and Z
        // first.
        AABB box = bb;
        double dy = clip(box, 1, delta.f_82480_);
        box = shift(box, 0, dy, 0);
        double dx = clip(box, 0, delta.f_82479_);
        box = shift(box, dx, 0, 0);
        double dz = clip(box, 2, delta.f_82481_);
        boolean hitX = Math.abs(dx - delta.f_82479_) > 1.0E-7, hitZ = Math.abs(dz - delta.f_82481_) > 1.0E-7;
        f_19862_ = hitX || hitZ;
        f_19863_ = Math.abs(dy - delta.f_82480_) > 1.0E-7;
        onGround = f_19863_ && delta.f_82480_ < 0;
        m_20343_(x + dx, y + dy, z + dz);
        if (f_19862_ || f_19863_)
            m_20334_(hitX ? 0 : deltaMovement.f_82479_, f_19863_ ? 0 : deltaMovement.f_82480_, hitZ ? 0 : deltaMovement.f_82481_);
    }

    private static AABB shift(AABB b, double dx, double dy, double dz) {
        return new AABB(b.f_82288_ + dx, b.f_82289_ + dy, b.f_82290_ + dz, b.f_82291_ + dx, b.f_82292_ + dy, b.f_82293_ + dz);
    }

    private double clip(AABB b, int axis, double d) {
        if (d == 0 || level == null) return d;
        double[] min = {b.f_82288_, b.f_82289_, b.f_82290_}, max = {b.f_82291_, b.f_82292_, b.f_82293_};
        int[] lo = new int[3], hi = new int[3];
        for (int i = 0; i < 3; i++) {
            double a = i == axis ? Math.min(min[i], min[i] + d) : min[i];
            double c = i == axis ? Math.max(max[i], max[i] + d) : max[i];
            lo[i] = (int) Math.floor(a);
            hi[i] = (int) Math.floor(c - 1.0E-7);
        }
        double result = d;
        for (int bx = lo[0]; bx <= hi[0]; bx++)
            for (int by = lo[1]; by <= hi[1]; by++)
                for (int bz = lo[2]; bz <= hi[2]; bz++) {
                    int cell = axis == 0 ? bx : axis == 1 ? by : bz;
                    if (d > 0 ? cell < max[axis] - 1.0E-7 : cell + 1 > min[axis] + 1.0E-7) continue;
                    if (!isSolid(new BlockPos(bx, by, bz))) continue;
                    result = d > 0 ? Math.min(result, cell - max[axis]) : Math.max(result, cell + 1 - min[axis]);
                }
        return result;
    }

    private boolean isSolid(BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (state != null && !state.m_60795_() && state.m_60819_().m_76178_()) return true;
        // Valkyrien Skies' entity-ship collision: a stand-in ship's blocks fill its world box
        for (org.valkyrienskies.core.api.ships.Ship ship : org.valkyrienskies.mod.common.VSGameUtilsKt.getShipObjectWorld(level).getAllShips())
            if (ship.getWorldAABB().contains(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5)) return true;
        return false;
    }

    // ---- ticking and removal ----

    /** tick */
    public void m_8119_() {
        m_6075_();
    }

    /** baseTick: remembers the old position and rotation and counts the tick. */
    public void m_6075_() {
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        f_19859_ = yRot;
        f_19860_ = xRot;
        f_19797_++;
    }

    /** remove */
    public void m_142687_(RemovalReason reason) {
        // Only the first reason is stored; unlike Minecraft's setRemoved, vehicle and passengers
        // stay linked and no level callback runs.
        if (removalReason == null) removalReason = reason;
    }

    /** discard */
    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    /** isRemoved */
    public boolean m_213877_() { return removalReason != null; }

    /** isAlive */
    public boolean m_6084_() { return removalReason == null; }

    // ---- NBT ----

    /** saveWithoutId */
    public CompoundTag m_20240_(CompoundTag tag) {
        // Separate PosX, MotionX, Yaw and UUIDMost style keys here; Minecraft writes Pos, Motion
        // and Rotation lists and a UUID int array, so tags do not carry between the two.
        tag.m_128347_("PosX", x);
        tag.m_128347_("PosY", y);
        tag.m_128347_("PosZ", z);
        tag.m_128347_("MotionX", deltaMovement.f_82479_);
        tag.m_128347_("MotionY", deltaMovement.f_82480_);
        tag.m_128347_("MotionZ", deltaMovement.f_82481_);
        tag.m_128350_("Yaw", yRot);
        tag.m_128350_("Pitch", xRot);
        tag.m_128356_("UUIDMost", uuid.getMostSignificantBits());
        tag.m_128356_("UUIDLeast", uuid.getLeastSignificantBits());
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128379_("Glowing", glowing);
        m_7380_(tag);
        return tag;
    }

    /** saveAsPassenger-like: the id plus saveWithoutId */
    public boolean m_20223_(CompoundTag tag) {
        // Always true here, even for a removed entity or an unregistered type; Minecraft's
        // saveAsPassenger then returns false and writes nothing.
        ResourceLocation key = net.minecraft.core.registries.BuiltInRegistries.f_256780_.m_7981_(type);
        if (key != null) tag.m_128359_("id", key.toString());
        m_20240_(tag);
        return true;
    }

    /** load */
    public void m_20258_(CompoundTag tag) {
        m_20343_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"));
        m_20334_(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        yRot = tag.m_128457_("Yaw");
        xRot = tag.m_128457_("Pitch");
        if (tag.m_128441_("UUIDMost")) uuid = new UUID(tag.m_128454_("UUIDMost"), tag.m_128454_("UUIDLeast"));
        noGravity = tag.m_128471_("NoGravity");
        glowing = tag.m_128471_("Glowing");
        m_7378_(tag);
    }

    // ---- Forge capabilities ----

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        for (ICapabilityProvider p : attachedCapabilities) {
            LazyOptional<T> r = p.getCapability(cap, side);
            if (r.isPresent()) return r;
        }
        return LazyOptional.empty();
    }

    public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        return getCapability(cap, null);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[id=" + id + ", pos=(" + x + ", " + y + ", " + z + ")]";
    }

    /**
     * Only DISCARDED exists here; Minecraft also has KILLED, UNLOADED_TO_CHUNK,
     * UNLOADED_WITH_PLAYER and CHANGED_DIMENSION.
     */
    public enum RemovalReason { DISCARDED }
}
