// Stand-in for YSM's bundled GeckoLib Animation: a named animation clip.
package com.elfmcys.yesstevemodel.geckolib3.core.builder;

public class Animation {
    public final String animationName;
    public final boolean loop;

    public Animation(String animationName, boolean loop) {
        this.animationName = animationName;
        this.loop = loop;
    }
}
