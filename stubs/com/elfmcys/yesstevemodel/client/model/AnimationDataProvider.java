// Stand-in for YSM's AnimationDataProvider: reads animation data out of a model bundle for the processors.
package com.elfmcys.yesstevemodel.client.model;

import com.elfmcys.yesstevemodel.client.animation.condition.ConditionArmor;
import com.elfmcys.yesstevemodel.geckolib3.core.builder.Animation;
import com.elfmcys.yesstevemodel.geckolib3.core.builder.AnimationController;

import it.unimi.dsi.fastutil.objects.Object2ReferenceMap;

public interface AnimationDataProvider<B> {
    Object2ReferenceMap<String, AnimationController> getAnimationEntries(B modelBundle, ModelResourceBundle resourceBundle);

    Object2ReferenceMap<String, Animation> getAnimations(B modelBundle, ModelResourceBundle resourceBundle);

    ConditionArmor getConditionArmor(B modelBundle, ModelResourceBundle resourceBundle);
}
