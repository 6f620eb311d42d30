// Stand-in for Valkyrien Skies' ShipInertiaData: mass and centre of mass (ship coordinates).
package org.valkyrienskies.core.api.ships.properties;

import org.joml.Vector3dc;

public interface ShipInertiaData {
    double getMass();

    Vector3dc getCenterOfMassInShip();
}
