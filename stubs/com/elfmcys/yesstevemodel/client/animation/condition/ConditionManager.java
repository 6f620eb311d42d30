// Stand-in for YSM's animation condition manager: holds a model's condition sets.
package com.elfmcys.yesstevemodel.client.animation.condition;

public class ConditionManager {
    private final ConditionArmor armor = new ConditionArmor();

    public ConditionArmor getArmor() {
        return armor;
    }
}
