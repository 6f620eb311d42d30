// Stand-in for YSM's IAnimationPredicate: decides, each animation tick, what a controller plays.
package com.elfmcys.yesstevemodel.client.animation;

import com.elfmcys.yesstevemodel.geckolib3.core.enums.PlayState;
import com.elfmcys.yesstevemodel.geckolib3.core.event.predicate.AnimationEvent;
import com.elfmcys.yesstevemodel.molang.runtime.ExpressionEvaluator;

@FunctionalInterface
public interface IAnimationPredicate<T> {
    PlayState predicate(AnimationEvent<T> event, ExpressionEvaluator<?> evaluator);

    static PlayState playLoopAnimation(AnimationEvent<?> event, String animationName) {
        event.getController().setAnimation(animationName, true);
        return PlayState.CONTINUE;
    }
}
