// Stand-in for YSM's ControllerSlotBinder: one controller for a named slot, keyed "<prefix>.<slot>".
package com.elfmcys.yesstevemodel.client.model.processor;

import com.elfmcys.yesstevemodel.client.model.AnimationDataProvider;
import com.elfmcys.yesstevemodel.client.model.ModelResourceBundle;
import com.elfmcys.yesstevemodel.geckolib3.core.controller.IAnimationController;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;

public class ControllerSlotBinder<T, B> implements ModelProcessor<T, B> {
    private final String key;
    private final BiFunction<String, T, IAnimationController<T>> factory;

    public ControllerSlotBinder(String prefix, String slotName, AnimationDataProvider<B> dataProvider,
                                BiFunction<String, T, IAnimationController<T>> factory) {
        this.key = prefix + "." + slotName;
        this.factory = factory;
    }

    @Override
    public BiConsumer<T, Consumer<IAnimationController<T>>> build(B modelBundle, ModelResourceBundle resourceBundle) {
        return (animatable, sink) -> sink.accept(factory.apply(key, animatable));
    }
}
