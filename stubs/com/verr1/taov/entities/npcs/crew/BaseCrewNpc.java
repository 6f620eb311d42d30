// Stand-in for TAOV's BaseCrewNpc: a crew member with properties, a work spot and a bed; it can be fed, sleep and get up.
package com.verr1.taov.entities.npcs.crew;

import com.verr1.taov.entities.npcs.TaovBaseNpc;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class BaseCrewNpc extends TaovBaseNpc {
    public static final EntityType<BaseCrewNpc> TYPE =
            EntityType.Builder.<BaseCrewNpc>m_20704_(BaseCrewNpc::new, MobCategory.CREATURE).m_20699_(0.6F, 1.8F).m_20712_("taov_core:crew");

    public CrewProperties crewProperties = new CrewProperties(CrewProfession.SAILOR, 1);
    public boolean isWorking;
    public BlockPos workPos;
    public BlockPos bedPos;
    /** Items eaten so far. */
    public int mealsEaten;

    public BaseCrewNpc(EntityType<? extends BaseCrewNpc> type, Level level) {
        super(type, level);
    }

    public BaseCrewNpc(Level level, CrewProfession profession, int crewLevel) {
        this(TYPE, level);
        crewProperties = new CrewProperties(profession, crewLevel);
    }

    /** Eats one item of the stack: saturation rises by 20 * (1 + multiplier), up to 100. */
    public void feed(ItemStack stack, double multiplier) {
        if (stack == null || stack.m_41619_()) return;
        stack.m_41774_(1);
        crewProperties.saturation = Math.min(100.0, crewProperties.saturation + 20.0 * (1.0 + multiplier));
        mealsEaten++;
    }

    public void sleepOnBed(Level level, BlockPos bed) {
        m_8127_();
        m_20343_(bed.m_123341_() + 0.5, bed.m_123342_() + 0.6, bed.m_123343_() + 0.5);
        m_20124_(Pose.SLEEPING);
    }

    public void getUp(Level level) {
        m_20124_(Pose.STANDING);
        if (bedPos != null) m_20343_(bedPos.m_123341_() + 0.5, bedPos.m_123342_() + 1.0, bedPos.m_123343_() + 0.5);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128365_("CrewProperties", crewProperties.save(new CompoundTag()));
        tag.m_128379_("IsWorking", isWorking);
        if (workPos != null) tag.m_128356_("WorkPos", workPos.m_121878_());
        if (bedPos != null) tag.m_128356_("BedPos", bedPos.m_121878_());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        crewProperties.load(tag.m_128469_("CrewProperties"));
        isWorking = tag.m_128471_("IsWorking");
        workPos = tag.m_128441_("WorkPos") ? BlockPos.m_122022_(tag.m_128454_("WorkPos")) : null;
        bedPos = tag.m_128441_("BedPos") ? BlockPos.m_122022_(tag.m_128454_("BedPos")) : null;
    }
}
