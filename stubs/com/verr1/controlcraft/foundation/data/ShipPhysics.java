// Stand-in for ControlCraft's ShipPhysics: a snapshot of a ship's motion, mass and transforms (identity when not on a ship).
package com.verr1.controlcraft.foundation.data;

import org.joml.Matrix4d;
import org.joml.Matrix4dc;
import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.valkyrienskies.core.api.ships.ServerShip;
import org.valkyrienskies.core.api.ships.Ship;

public record ShipPhysics(long shipId, Vector3dc position, Vector3dc velocity, Vector3dc omega, double mass,
                          Matrix4dc s2wTransform, Matrix4dc w2sTransform) {
    public static final ShipPhysics EMPTY = new ShipPhysics(-1, new Vector3d(), new Vector3d(), new Vector3d(), 0,
            new Matrix4d(), new Matrix4d());

    public static ShipPhysics of(Ship ship) {
        if (ship == null) return EMPTY;
        double mass = ship instanceof ServerShip s ? s.getInertiaData().getMass() : 0;
        return new ShipPhysics(ship.getId(), new Vector3d(ship.getTransform().getPositionInWorld()),
                new Vector3d(ship.getVelocity()), new Vector3d(ship.getOmega()), mass,
                new Matrix4d(ship.getShipToWorld()), new Matrix4d(ship.getWorldToShip()));
    }
}
