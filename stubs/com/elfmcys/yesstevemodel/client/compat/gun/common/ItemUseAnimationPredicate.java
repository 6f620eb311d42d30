// Stand-in for YSM's gun-compat ItemUseAnimationPredicate: the stand-in keeps no item-use state, so it plays nothing (stops).
package com.elfmcys.yesstevemodel.client.compat.gun.common;

import com.elfmcys.yesstevemodel.client.animation.StopAnimationPredicate;

public class ItemUseAnimationPredicate extends StopAnimationPredicate {
}
