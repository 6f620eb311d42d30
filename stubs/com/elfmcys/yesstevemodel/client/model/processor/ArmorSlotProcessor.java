// Stand-in for YSM's ArmorSlotProcessor: one controller per armor slot, keyed "<prefix>.<category>_<slot>".
package com.elfmcys.yesstevemodel.client.model.processor;

import com.elfmcys.yesstevemodel.client.model.AnimationDataProvider;
import com.elfmcys.yesstevemodel.client.model.ModelResourceBundle;
import com.elfmcys.yesstevemodel.geckolib3.core.controller.IAnimationController;

import java.util.Locale;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.world.entity.EquipmentSlot;

import org.apache.commons.lang3.function.TriFunction;

public class ArmorSlotProcessor<T, B> implements ModelProcessor<T, B> {
    private final String prefix;
    private final String category;
    private final TriFunction<String, T, EquipmentSlot, IAnimationController<T>> factory;

    public ArmorSlotProcessor(String prefix, String category, AnimationDataProvider<B> dataProvider,
                              TriFunction<String, T, EquipmentSlot, IAnimationController<T>> factory) {
        this.prefix = prefix;
        this.category = category;
        this.factory = factory;
    }

    @Override
    public BiConsumer<T, Consumer<IAnimationController<T>>> build(B modelBundle, ModelResourceBundle resourceBundle) {
        return (animatable, sink) -> {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                if (slot.name().endsWith("HAND")) continue;
                String key = prefix + "." + category + "_" + slot.name().toLowerCase(Locale.ROOT);
                sink.accept(factory.apply(key, animatable, slot));
            }
        };
    }
}
