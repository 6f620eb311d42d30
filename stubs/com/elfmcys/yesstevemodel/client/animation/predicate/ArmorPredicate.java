// Stand-in for YSM's ArmorPredicate for one equipment slot: the stand-in keeps no armor conditions, so it plays nothing (stops).
package com.elfmcys.yesstevemodel.client.animation.predicate;

import com.elfmcys.yesstevemodel.client.animation.StopAnimationPredicate;

import net.minecraft.world.entity.EquipmentSlot;

public class ArmorPredicate extends StopAnimationPredicate {
    public final EquipmentSlot slot;

    public ArmorPredicate(EquipmentSlot slot) {
        this.slot = slot;
    }
}
