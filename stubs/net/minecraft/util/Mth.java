// Stand-in for Minecraft's net.minecraft.util.Mth: small math helpers.
package net.minecraft.util;

public class Mth {
    public static int m_14045_(int v, int min, int max) { return v < min ? min : Math.min(v, max); }
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    public static int m_14143_(float v) { return (int) Math.floor(v); }
    /**
     * Exact Math.atan2 in this stub; Minecraft's Mth.atan2 approximates from tables, so angles may
     * differ slightly.
     */
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }
    public static float m_14179_(float delta, float a, float b) { return a + delta * (b - a); }
    public static float m_14177_(float deg) {
        float d = deg % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }
    /** Lerp between two angles in degrees, the short way round. */
    public static float m_14189_(float delta, float a, float b) { return a + delta * m_14177_(b - a); }
}
