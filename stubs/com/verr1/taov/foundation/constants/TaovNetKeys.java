// Stand-in for TAOV's TaovNetKeys: names of the block entity values its screens read and write over the network.
package com.verr1.taov.foundation.constants;

public enum TaovNetKeys {
    RANGE_LEFT, RANGE_RIGHT, RANGE_LOCK_LEFT, RANGE_LOCK_RIGHT, RANGE_UP, RANGE_DOWN,
    GRAVITY, CHARGES, CD, SHOOT_RANGE, AIM_Y_OFFSET, CONNECTIONS, ANTIAIR_MODE, FIRE_MODE,
    RELOAD_COOLDOWN, AXIAL_OFFSET_X, AXIAL_OFFSET_Z
}
