// Stand-in for YSM's bundled GeckoLib AnimationEvent: what a predicate sees for one animation tick.
package com.elfmcys.yesstevemodel.geckolib3.core.event.predicate;

import com.elfmcys.yesstevemodel.geckolib3.core.controller.IAnimationController;

public class AnimationEvent<T> {
    private final T animatable;
    private final float limbSwingAmount;
    private final IAnimationController<?> controller;

    public AnimationEvent(T animatable, float limbSwingAmount, IAnimationController<?> controller) {
        this.animatable = animatable;
        this.limbSwingAmount = limbSwingAmount;
        this.controller = controller;
    }

    public T getAnimatable() {
        return animatable;
    }

    public float getLimbSwingAmount() {
        return limbSwingAmount;
    }

    public IAnimationController<?> getController() {
        return controller;
    }
}
