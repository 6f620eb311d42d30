// Stand-in for TAOV's BallisticCalculator: aim solvers returning {pitch, yaw, distance} (degrees, degrees, blocks).
// Conventions of this stand-in: yaw = atan2(-x, z) in degrees; velocities in blocks per second (VS units);
// a big cannon shell leaves at 2 blocks per tick per charge, is slowed by factor cd and pulled down by g every tick.
package com.verr1.taov.blocks.cannon_control;

import org.joml.Vector3dc;

public final class BallisticCalculator {
    private BallisticCalculator() {
    }

    /**
     * Low-arc solution against a target at offset (dx, dy, dz) from the muzzle (x0, y0, z0), leading it by its
     * velocity relative to the shooter. lastPitch seeds the secant search.
     */
    public static double[] flatSecant(double x0, double y0, double z0, double dx, double dz, double dy, double lastPitch,
                                      Vector3dc selfVelocity, double omegaY, double vtx, double vtz, double vty,
                                      double g, double n, double cd) {
        double v0 = 2.0 * n;
        double k = Math.min(cd, 0.999999);
        double rvx = (vtx - selfVelocity.x()) / 20.0, rvy = (vty - selfVelocity.y()) / 20.0, rvz = (vtz - selfVelocity.z()) / 20.0;
        double t = 0, pitch = Double.NaN, px = dx - x0, py = dy - y0, pz = dz - z0;
        for (int iter = 0; iter < 4; iter++) {
            px = dx - x0 + rvx * t;
            py = dy - y0 + rvy * t;
            pz = dz - z0 + rvz * t;
            double d = Math.hypot(px, pz);
            pitch = solvePitch(d, py, v0, g, k, Double.isFinite(pitch) ? pitch : lastPitch);
            if (!Double.isFinite(pitch)) break;
            t = flightTicks(d, v0 * Math.cos(Math.toRadians(pitch)), k);
        }
        return new double[]{pitch, Math.toDegrees(Math.atan2(-px, pz)), Math.sqrt(px * px + py * py + pz * pz)};
    }

    /**
     * Straight-running torpedo at {@code speed} (blocks per second) intercepting a target moving at (vtx, vtz),
     * the shooter moving at (selfVx, selfVz). Pitch is 0.
     */
    public static double[] torp(double x0, double y0, double z0, double dx, double dz, double dy, double speed,
                                double selfVx, double selfVz, double omegaY, double vtx, double vtz) {
        double px = dx - x0, pz = dz - z0, vx = vtx - selfVx, vz = vtz - selfVz;
        double a = vx * vx + vz * vz - speed * speed, b = 2 * (px * vx + pz * vz), c = px * px + pz * pz;
        double t = Math.sqrt(c) / speed;
        if (Math.abs(a) > 1e-9) {
            double disc = b * b - 4 * a * c;
            if (disc >= 0) {
                double r1 = (-b - Math.sqrt(disc)) / (2 * a), r2 = (-b + Math.sqrt(disc)) / (2 * a);
                double best = Math.min(r1 > 0 ? r1 : Double.MAX_VALUE, r2 > 0 ? r2 : Double.MAX_VALUE);
                if (best < Double.MAX_VALUE) t = best;
            }
        }
        double ax = px + vx * t, az = pz + vz * t;
        return new double[]{0.0, Math.toDegrees(Math.atan2(-ax, az)), Math.hypot(ax, az)};
    }

    /** Ticks for the shell to cover horizontal distance d, NaN when drag stops it short. */
    static double flightTicks(double d, double vx0, double k) {
        double kt = 1 - d * (1 - k) / vx0;
        return vx0 <= 0 || kt <= 0 ? Double.NaN : Math.log(kt) / Math.log(k);
    }

    /** Height of the shell when it has covered horizontal distance d at this pitch (degrees). */
    static double heightAt(double pitchDeg, double d, double v0, double g, double k) {
        double r = Math.toRadians(pitchDeg);
        double t = flightTicks(d, v0 * Math.cos(r), k);
        if (!Double.isFinite(t)) return Double.NaN;
        double s = (1 - Math.pow(k, t)) / (1 - k);
        return v0 * Math.sin(r) * s - g / (1 - k) * (t - s);
    }

    private static double solvePitch(double d, double h, double v0, double g, double k, double seed) {
        double a = seed, b = seed + 0.5;
        double fa = heightAt(a, d, v0, g, k) - h, fb = heightAt(b, d, v0, g, k) - h;
        for (int i = 0; i < 30 && Double.isFinite(fa) && Double.isFinite(fb) && fb != fa; i++) {
            double c = b - fb * (b - a) / (fb - fa);
            a = b; fa = fb; b = c; fb = heightAt(b, d, v0, g, k) - h;
            if (Double.isFinite(fb) && Math.abs(fb) < 1e-4 && b > -89 && b < 89) {
                // keep only the low arc: height still rising with pitch there
                if (heightAt(b + 0.05, d, v0, g, k) - h > fb) return b;
                break;
            }
        }
        // Fallback: first upward crossing from -45 degrees, refined by bisection.
        double prev = -45, fPrev = heightAt(prev, d, v0, g, k) - h;
        for (double p = -44.5; p <= 89; p += 0.5) {
            double f = heightAt(p, d, v0, g, k) - h;
            if (Double.isFinite(f) && f >= 0 && !(Double.isFinite(fPrev) && fPrev >= 0)) {
                double lo = prev, hi = p;
                for (int i = 0; i < 40; i++) {
                    double mid = (lo + hi) / 2, fm = heightAt(mid, d, v0, g, k) - h;
                    if (Double.isFinite(fm) && fm >= 0) hi = mid; else lo = mid;
                }
                return hi;
            }
            prev = p;
            fPrev = f;
        }
        return Double.NaN;
    }
}
