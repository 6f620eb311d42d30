// Stand-in for YSM's ModelProcessor: from a model's bundles, builds what adds controllers to an animatable.
package com.elfmcys.yesstevemodel.client.model.processor;

import com.elfmcys.yesstevemodel.client.model.ModelResourceBundle;
import com.elfmcys.yesstevemodel.geckolib3.core.controller.IAnimationController;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

@FunctionalInterface
public interface ModelProcessor<T, B> {
    /** The result, given an animatable and a sink, passes the controllers for that animatable to the sink. */
    BiConsumer<T, Consumer<IAnimationController<T>>> build(B modelBundle, ModelResourceBundle resourceBundle);
}
