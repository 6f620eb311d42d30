// Stand-in for YSM's PlayerModelBundle: a model's geometry, animations by name, controller entries and conditions.
package com.elfmcys.yesstevemodel.client.model;

import com.elfmcys.yesstevemodel.client.animation.condition.ConditionManager;
import com.elfmcys.yesstevemodel.geckolib3.core.builder.Animation;
import com.elfmcys.yesstevemodel.geckolib3.core.builder.AnimationController;
import com.elfmcys.yesstevemodel.geckolib3.geo.render.built.GeoModel;

import it.unimi.dsi.fastutil.objects.Object2ReferenceLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2ReferenceMap;

public class PlayerModelBundle {
    private final GeoModel mainModel = new GeoModel();
    private final Object2ReferenceMap<String, Animation> mainAnimations = new Object2ReferenceLinkedOpenHashMap<>();
    private final Object2ReferenceMap<String, AnimationController> animationEntries = new Object2ReferenceLinkedOpenHashMap<>();
    private final ConditionManager conditionManager = new ConditionManager();

    public GeoModel getMainModel() {
        return mainModel;
    }

    /** Mutable: add animations with put(name, new Animation(name, loop)). */
    public Object2ReferenceMap<String, Animation> getMainAnimations() {
        return mainAnimations;
    }

    public Object2ReferenceMap<String, AnimationController> getAnimationEntries() {
        return animationEntries;
    }

    public ConditionManager getConditionManager() {
        return conditionManager;
    }
}
