// Stand-in for JOML-primitives' AABBi as Valkyrien Skies returns it: a ship's block box in ship coordinates (max exclusive).
package org.valkyrienskies.core.impl;

public record ShipBlockBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
}
