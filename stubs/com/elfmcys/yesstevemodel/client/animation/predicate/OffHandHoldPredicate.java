// Stand-in for YSM's OffHandHoldPredicate: the stand-in keeps no hand, item or movement state, so it plays nothing (stops).
package com.elfmcys.yesstevemodel.client.animation.predicate;

import com.elfmcys.yesstevemodel.client.animation.StopAnimationPredicate;

public class OffHandHoldPredicate extends StopAnimationPredicate {
}
