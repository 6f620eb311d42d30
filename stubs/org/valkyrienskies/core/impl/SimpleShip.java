// Stand-in for a Valkyrien Skies server ship: id, dimension, transform, velocity, omega, block box, inertia and attachments, all settable by a run or test.
package org.valkyrienskies.core.impl;

import java.util.HashMap;
import java.util.Map;
import org.joml.Matrix4dc;
import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.valkyrienskies.core.api.ships.ServerShip;
import org.valkyrienskies.core.api.ships.properties.ShipInertiaData;
import org.valkyrienskies.core.api.ships.properties.ShipTransform;

public class SimpleShip implements ServerShip, ShipInertiaData {
    private final long id;
    String dimension;
    SimpleShipWorld world;
    private ShipTransform transform;
    private final Vector3d velocity = new Vector3d();
    private final Vector3d omega = new Vector3d();
    private ShipBlockBox shipAABB;
    private double mass;
    private final Vector3d centerOfMass = new Vector3d();
    private final Map<Class<?>, Object> attachments = new HashMap<>();

    /**
     * A ship whose blocks fill {@code shipAABB} (ship coordinates; its chunks become the ship's claim). The box
     * centre is placed at {@code positionInWorld}, unrotated.
     */
    public SimpleShip(long id, ShipBlockBox shipAABB, Vector3dc positionInWorld, double mass) {
        this.id = id;
        this.shipAABB = shipAABB;
        this.mass = mass;
        centerOfMass.set((shipAABB.minX() + shipAABB.maxX()) / 2.0, (shipAABB.minY() + shipAABB.maxY()) / 2.0,
                (shipAABB.minZ() + shipAABB.maxZ()) / 2.0);
        transform = new ShipTransform(positionInWorld, centerOfMass, new Quaterniond(), 1.0);
    }

    @Override public long getId() { return id; }
    @Override public String getChunkClaimDimension() { return dimension; }
    @Override public ShipTransform getTransform() { return transform; }
    @Override public Vector3dc getVelocity() { return velocity; }
    @Override public Vector3dc getOmega() { return omega; }
    @Override public ShipBlockBox getShipAABB() { return shipAABB; }
    @Override public ShipInertiaData getInertiaData() { return this; }
    @Override public double getMass() { return mass; }
    @Override public Vector3dc getCenterOfMassInShip() { return centerOfMass; }

    public SimpleShipWorld getWorld() { return world; }

    @Override
    public ShipBox getWorldAABB() {
        Matrix4dc m = getShipToWorld();
        ShipBlockBox b = shipAABB;
        double[] lo = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE};
        double[] hi = {-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        for (int i = 0; i < 8; i++) {
            Vector3d c = m.transformPosition(new Vector3d((i & 1) == 0 ? b.minX() : b.maxX(),
                    (i & 2) == 0 ? b.minY() : b.maxY(), (i & 4) == 0 ? b.minZ() : b.maxZ()));
            lo[0] = Math.min(lo[0], c.x); lo[1] = Math.min(lo[1], c.y); lo[2] = Math.min(lo[2], c.z);
            hi[0] = Math.max(hi[0], c.x); hi[1] = Math.max(hi[1], c.y); hi[2] = Math.max(hi[2], c.z);
        }
        return new ShipBox(lo[0], lo[1], lo[2], hi[0], hi[1], hi[2]);
    }

    /** True when the chunk lies in this ship's claim (the chunks its block box covers). */
    public boolean claimsChunk(int chunkX, int chunkZ) {
        return chunkX >= (shipAABB.minX() >> 4) && chunkX <= ((shipAABB.maxX() - 1) >> 4)
                && chunkZ >= (shipAABB.minZ() >> 4) && chunkZ <= ((shipAABB.maxZ() - 1) >> 4);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getAttachment(Class<T> type) {
        return (T) attachments.get(type);
    }

    @Override
    public <T> void saveAttachment(Class<T> type, T value) {
        if (value == null) attachments.remove(type); else attachments.put(type, value);
    }

    public void setPosition(Vector3dc positionInWorld) {
        transform = new ShipTransform(positionInWorld, transform.getPositionInShip(), transform.getShipToWorldRotation(), transform.getScale());
    }

    public void setVelocity(Vector3dc v) { velocity.set(v); }
    public void setOmega(Vector3dc w) { omega.set(w); }
    public void setMass(double mass) { this.mass = mass; }
    /** Moves the centre of mass (ship coordinates) without moving the ship. */
    public void setCenterOfMass(Vector3dc c) { centerOfMass.set(c); }

    /** Moves and turns the ship by its velocity and omega over one game tick (1/20 s). */
    public void tick() {
        double dt = 1.0 / 20.0;
        Vector3d pos = new Vector3d(transform.getPositionInWorld()).fma(dt, velocity);
        Quaterniond rot = new Quaterniond(transform.getShipToWorldRotation());
        if (omega.lengthSquared() > 0) rot.premul(new Quaterniond().rotationAxis(omega.length() * dt, omega.x / omega.length(), omega.y / omega.length(), omega.z / omega.length())).normalize();
        transform = new ShipTransform(pos, transform.getPositionInShip(), rot, transform.getScale());
    }
}
