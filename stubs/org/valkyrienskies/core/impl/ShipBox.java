// Stand-in for JOML-primitives' AABBd as Valkyrien Skies returns it: a world-space box read through minX()..maxZ().
package org.valkyrienskies.core.impl;

public record ShipBox(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    public boolean contains(double x, double y, double z) {
        return x >= minX && x <= maxX && y >= minY && y <= maxY && z >= minZ && z <= maxZ;
    }
}
