// Stand-in for YSM's StopAnimationPredicate: always stops the controller.
package com.elfmcys.yesstevemodel.client.animation;

import com.elfmcys.yesstevemodel.geckolib3.core.enums.PlayState;
import com.elfmcys.yesstevemodel.geckolib3.core.event.predicate.AnimationEvent;
import com.elfmcys.yesstevemodel.molang.runtime.ExpressionEvaluator;

public class StopAnimationPredicate implements IAnimationPredicate<Object> {
    public static final StopAnimationPredicate INSTANCE = new StopAnimationPredicate();

    @Override
    public PlayState predicate(AnimationEvent<Object> event, ExpressionEvaluator<?> evaluator) {
        return PlayState.STOP;
    }
}
