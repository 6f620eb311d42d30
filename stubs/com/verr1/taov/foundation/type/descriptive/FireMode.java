// Stand-in for TAOV's FireMode: how a cannon controller solves its aim.
package com.verr1.taov.foundation.type.descriptive;

public enum FireMode {
    FLAT, TORPEDO
}
