// Stand-in for Valkyrien Skies' ShipTransform: world position, ship-space anchor, rotation and scale, with the JOML matrices built from them.
package org.valkyrienskies.core.api.ships.properties;

import org.joml.Matrix4d;
import org.joml.Matrix4dc;
import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class ShipTransform {
    private final Vector3d positionInWorld;
    private final Vector3d positionInShip;
    private final Quaterniond rotation;
    /**
     * A single uniform factor here, whereas Valkyrien Skies' ShipTransform holds per-axis
     * ship-to-world scaling as a vector.
     */
    private final double scale;
    private final Matrix4d shipToWorld;
    private final Matrix4d worldToShip;

    public ShipTransform(Vector3dc positionInWorld, Vector3dc positionInShip, Quaterniondc rotation, double scale) {
        this.positionInWorld = new Vector3d(positionInWorld);
        this.positionInShip = new Vector3d(positionInShip);
        this.rotation = new Quaterniond(rotation);
        this.scale = scale;
        // world = positionInWorld + rotation * scale * (ship - positionInShip)
        this.shipToWorld = new Matrix4d().translation(this.positionInWorld).rotate(this.rotation).scale(scale)
                .translate(-positionInShip.x(), -positionInShip.y(), -positionInShip.z());
        this.worldToShip = shipToWorld.invert(new Matrix4d());
    }

    public Vector3dc getPositionInWorld() {
        return positionInWorld;
    }

    public Vector3dc getPositionInShip() {
        return positionInShip;
    }

    public Quaterniondc getShipToWorldRotation() {
        return rotation;
    }

    public double getScale() {
        return scale;
    }

    public Matrix4dc getShipToWorld() {
        return shipToWorld;
    }

    public Matrix4dc getWorldToShip() {
        return worldToShip;
    }
}
