// Stand-in for TAOV's TaovBaseNpc: the living NPC base class of TAOV crews (a plain LivingEntity here).
package com.verr1.taov.entities.npcs;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class TaovBaseNpc extends LivingEntity {
    public TaovBaseNpc(EntityType<? extends TaovBaseNpc> type, Level level) {
        super(type, level);
    }
}
