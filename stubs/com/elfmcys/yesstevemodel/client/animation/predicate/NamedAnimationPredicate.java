// Stand-in for YSM's NamedAnimationPredicate: loops one named animation if the animatable's model has it.
package com.elfmcys.yesstevemodel.client.animation.predicate;

import com.elfmcys.yesstevemodel.client.animation.IAnimationPredicate;
import com.elfmcys.yesstevemodel.client.entity.LivingAnimatable;
import com.elfmcys.yesstevemodel.geckolib3.core.enums.PlayState;
import com.elfmcys.yesstevemodel.geckolib3.core.event.predicate.AnimationEvent;
import com.elfmcys.yesstevemodel.molang.runtime.ExpressionEvaluator;

public class NamedAnimationPredicate implements IAnimationPredicate<LivingAnimatable<?>> {
    private final String animationName;

    public NamedAnimationPredicate(String animationName) {
        this.animationName = animationName;
    }

    @Override
    public PlayState predicate(AnimationEvent<LivingAnimatable<?>> event, ExpressionEvaluator<?> evaluator) {
        if (!event.getAnimatable().hasAnimation(animationName)) return PlayState.STOP;
        return IAnimationPredicate.playLoopAnimation(event, animationName);
    }
}
