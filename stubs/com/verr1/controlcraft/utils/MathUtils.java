// Stand-in for ControlCraft's MathUtils: clamping and angle wrapping.
package com.verr1.controlcraft.utils;

public final class MathUtils {
    private MathUtils() {
    }

    public static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /** Wraps an angle in degrees into [-180, 180). */
    public static double angleReset(double degrees) {
        double a = (degrees + 180.0) % 360.0;
        if (a < 0) a += 360.0;
        return a - 180.0;
    }
}
