// Stand-in for YSM's ProcessorPipeline: processors in registration order, built together for one model.
package com.elfmcys.yesstevemodel.client.model.processor;

import com.elfmcys.yesstevemodel.client.entity.LivingAnimatable;
import com.elfmcys.yesstevemodel.client.model.ModelResourceBundle;
import com.elfmcys.yesstevemodel.geckolib3.core.controller.IAnimationController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class ProcessorPipeline<T extends LivingAnimatable<?>, B> {
    private final List<ModelProcessor<T, B>> processors = new ArrayList<>();

    public boolean isEmpty() {
        return processors.isEmpty();
    }

    public ModelProcessor<T, B> register(ModelProcessor<T, B> processor) {
        processors.add(processor);
        return processor;
    }

    /** The consumer adds every processor's controllers, in order, to the animatable it is given. */
    public Consumer<T> buildAll(B modelBundle, ModelResourceBundle resourceBundle) {
        List<BiConsumer<T, Consumer<IAnimationController<T>>>> built = new ArrayList<>();
        for (ModelProcessor<T, B> processor : processors) {
            built.add(processor.build(modelBundle, resourceBundle));
        }
        return animatable -> built.forEach(b -> b.accept(animatable, animatable::addAnimationController));
    }
}
