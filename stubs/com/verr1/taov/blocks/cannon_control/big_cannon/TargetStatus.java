// Stand-in for TAOV's TargetStatus: whether a cannon target is set and of which kind.
package com.verr1.taov.blocks.cannon_control.big_cannon;

public enum TargetStatus {
    NO_TARGET, POSITION
}
