// Stand-in for TAOV's AITarget: a cannon controller's current target (position and velocity in world space).
package com.verr1.taov.blocks.cannon_control.big_cannon;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public class AITarget {
    private TargetStatus status = TargetStatus.NO_TARGET;
    private final Vector3d position = new Vector3d();
    private final Vector3d velocity = new Vector3d();

    public void clear() {
        status = TargetStatus.NO_TARGET;
        position.zero();
        velocity.zero();
    }

    /** Targets a fixed world position (no velocity). */
    public void setAsPosition(Vector3dc pos) {
        status = TargetStatus.POSITION;
        position.set(pos);
        velocity.zero();
    }

    public TargetStatus status() {
        return status;
    }

    public Vector3dc position() {
        return position;
    }

    public Vector3dc velocity() {
        return velocity;
    }
}
