// Stand-in for YSM's bundled GeckoLib PlayState: whether a controller keeps playing.
package com.elfmcys.yesstevemodel.geckolib3.core.enums;

public enum PlayState {
    CONTINUE,
    STOP
}
