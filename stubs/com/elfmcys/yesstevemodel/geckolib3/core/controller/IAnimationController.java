// Stand-in for YSM's IAnimationController: a named controller that picks the animation to play.
package com.elfmcys.yesstevemodel.geckolib3.core.controller;

import com.elfmcys.yesstevemodel.geckolib3.core.enums.PlayState;

public interface IAnimationController<T> {
    String getName();

    void setAnimation(String animationName, boolean loop);

    /** The animation picked by the last process call, or null when stopped. */
    String getCurrentAnimation();

    /** One animation tick: asks the predicate what to play. */
    PlayState process(float limbSwingAmount);
}
