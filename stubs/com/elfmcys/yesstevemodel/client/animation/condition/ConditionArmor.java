// Stand-in for YSM's ConditionArmor: armor-dependent animation conditions; the stand-in holds none.
package com.elfmcys.yesstevemodel.client.animation.condition;

public class ConditionArmor {
}
