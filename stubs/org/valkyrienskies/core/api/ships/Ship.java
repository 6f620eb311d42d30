// Stand-in for Valkyrien Skies' org.valkyrienskies.core.api.ships.Ship: a ship's id, transform, velocity and boxes.
package org.valkyrienskies.core.api.ships;

import org.joml.Matrix4dc;
import org.joml.Vector3dc;
import org.valkyrienskies.core.api.ships.properties.ShipTransform;
import org.valkyrienskies.core.impl.ShipBlockBox;
import org.valkyrienskies.core.impl.ShipBox;

public interface Ship {
    long getId();

    String getChunkClaimDimension();

    ShipTransform getTransform();

    /** Linear velocity in world space, blocks per second. */
    Vector3dc getVelocity();

    /** Angular velocity in world space, radians per second. */
    Vector3dc getOmega();

    /** Block box of the ship in ship (shipyard) coordinates; max is exclusive. */
    ShipBlockBox getShipAABB();

    /** The ship box moved into world space. */
    ShipBox getWorldAABB();

    default Matrix4dc getShipToWorld() {
        return getTransform().getShipToWorld();
    }

    default Matrix4dc getWorldToShip() {
        return getTransform().getWorldToShip();
    }
}
