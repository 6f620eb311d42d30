// Stand-in for YSM's ParallelProcessor: one controller per model animation whose name starts with the slot name.
package com.elfmcys.yesstevemodel.client.model.processor;

import com.elfmcys.yesstevemodel.client.model.AnimationDataProvider;
import com.elfmcys.yesstevemodel.client.model.ModelResourceBundle;
import com.elfmcys.yesstevemodel.geckolib3.core.controller.IAnimationController;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.apache.commons.lang3.function.TriFunction;

public class ParallelProcessor<T, B> implements ModelProcessor<T, B> {
    private final String prefix;
    private final String slotName;
    private final boolean keepEmptySlot;
    private final AnimationDataProvider<B> dataProvider;
    private final TriFunction<String, T, String, IAnimationController<T>> factory;

    /** keepEmptySlot: with no matching animation, still add one controller (animation name null). */
    public ParallelProcessor(String prefix, String slotName, boolean keepEmptySlot, AnimationDataProvider<B> dataProvider,
                             TriFunction<String, T, String, IAnimationController<T>> factory) {
        this.prefix = prefix;
        this.slotName = slotName;
        this.keepEmptySlot = keepEmptySlot;
        this.dataProvider = dataProvider;
        this.factory = factory;
    }

    @Override
    public BiConsumer<T, Consumer<IAnimationController<T>>> build(B modelBundle, ModelResourceBundle resourceBundle) {
        List<String> names = dataProvider.getAnimations(modelBundle, resourceBundle).keySet().stream()
                .filter(name -> name.startsWith(slotName)).sorted().toList();
        return (animatable, sink) -> {
            if (names.isEmpty() && keepEmptySlot) {
                sink.accept(factory.apply(prefix + "." + slotName, animatable, null));
            }
            for (String name : names) {
                sink.accept(factory.apply(prefix + "." + name, animatable, name));
            }
        };
    }
}
