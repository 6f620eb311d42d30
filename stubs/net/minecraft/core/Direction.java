// Stand-in for Minecraft's net.minecraft.core.Direction: the six block faces with axes and steps.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int dx, dy, dz;

    Direction(int dx, int dy, int dz) { this.dx = dx; this.dy = dy; this.dz = dz; }

    public int m_122429_() { return dx; }
    public int m_122430_() { return dy; }
    public int m_122431_() { return dz; }
    public Axis m_122434_() { return dx != 0 ? Axis.X : dy != 0 ? Axis.Y : Axis.Z; }
    public Direction m_122424_() { return values()[ordinal() ^ 1]; }
    public String m_122433_() { return name().toLowerCase(); }
    @Override public String m_7912_() { return m_122433_(); }
    @Override public String toString() { return m_122433_(); }

    public static Direction m_122407_(int i) { return new Direction[]{SOUTH, WEST, NORTH, EAST}[Math.abs(i % 4)]; }
    public static Direction m_122364_(double yRot) { return m_122407_((int) Math.floor(yRot / 90.0 + 0.5) & 3); }

    /**
     * A zero vector gives DOWN here, because a dot of 0 beats the starting value; Minecraft starts
     * just above 0 and gives NORTH.
     */
    public static Direction m_122372_(double x, double y, double z) {
        Direction best = NORTH; double max = -Double.MAX_VALUE;
        for (Direction d : values()) {
            double dot = x * d.dx + y * d.dy + z * d.dz;
            if (dot > max) { max = dot; best = d; }
        }
        return best;
    }

    public enum Axis implements StringRepresentable {
        X, Y, Z;
        @Override public String m_7912_() { return name().toLowerCase(); }
        public boolean m_122479_() { return this != Y; }
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST), VERTICAL(UP, DOWN);
        private final List<Direction> faces;
        Plane(Direction... faces) { this.faces = List.of(faces); }
        @Override public Iterator<Direction> iterator() { return faces.iterator(); }
        public boolean test(Direction d) { return faces.contains(d); }
    }
}
