// Stand-in for YSM's CompositeAnimationController: runs its predicate and remembers the animation chosen.
package com.elfmcys.yesstevemodel.geckolib3.core.controller;

import com.elfmcys.yesstevemodel.client.animation.IAnimationPredicate;
import com.elfmcys.yesstevemodel.geckolib3.core.enums.PlayState;
import com.elfmcys.yesstevemodel.geckolib3.core.event.predicate.AnimationEvent;
import com.elfmcys.yesstevemodel.molang.runtime.ExpressionEvaluator;

public class CompositeAnimationController<T> implements IAnimationController<T> {
    public final T animatable;
    public final String name;
    public final float transitionSpeed;
    public final IAnimationPredicate<T> predicate;
    public final boolean allowExtra;
    private String currentAnimation;
    private boolean loop;

    public CompositeAnimationController(T animatable, String name, float transitionSpeed, IAnimationPredicate<T> predicate) {
        this(animatable, name, transitionSpeed, predicate, false);
    }

    public CompositeAnimationController(T animatable, String name, float transitionSpeed, IAnimationPredicate<T> predicate, boolean allowExtra) {
        this.animatable = animatable;
        this.name = name;
        this.transitionSpeed = transitionSpeed;
        this.predicate = predicate;
        this.allowExtra = allowExtra;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setAnimation(String animationName, boolean loop) {
        this.currentAnimation = animationName;
        this.loop = loop;
    }

    @Override
    public String getCurrentAnimation() {
        return currentAnimation;
    }

    @Override
    public PlayState process(float limbSwingAmount) {
        PlayState state = predicate.predicate(new AnimationEvent<>(animatable, limbSwingAmount, this),
                new ExpressionEvaluator<>());
        if (state == PlayState.STOP) currentAnimation = null;
        return state;
    }
}
