// Stand-in for Create's SeatEntity: an invisible entity at a seat block that others ride; it goes away once empty.
package com.simibubi.create.content.contraptions.actors.seat;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;

public class SeatEntity extends Entity {
    public static final EntityType<SeatEntity> TYPE =
            EntityType.Builder.<SeatEntity>m_20704_(SeatEntity::new, MobCategory.MISC).m_20699_(0.25f, 0.35f).m_20712_("create:seat");

    public SeatEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public SeatEntity(Level level, BlockPos pos) {
        this(TYPE, level);
        m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Discards the seat only once it has no passengers; Create's SeatEntity also discards it
        // when the block at its position is no longer a SeatBlock.
        if (!m_9236_().m_5776_() && !m_20160_()) m_146870_();
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }
}
