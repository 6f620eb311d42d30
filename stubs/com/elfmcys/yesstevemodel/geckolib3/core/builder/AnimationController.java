// Stand-in for YSM's animation-controller entry (from a model's controller file): only its name.
package com.elfmcys.yesstevemodel.geckolib3.core.builder;

public class AnimationController {
    public final String name;

    public AnimationController(String name) {
        this.name = name;
    }
}
