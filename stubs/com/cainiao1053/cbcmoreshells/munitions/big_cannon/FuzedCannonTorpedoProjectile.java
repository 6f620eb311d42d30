// Stand-in for CBC More Shells' FuzedCannonTorpedoProjectile: a torpedo with a fuze item; on impact it detonates
// when fuzed (or base-fuzed), detonation being a level explosion of the properties' explosive power.
package com.cainiao1053.cbcmoreshells.munitions.big_cannon;

import net.minecraft.core.Position;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import rbasamoyai.createbigcannons.munitions.big_cannon.config.BigCannonFuzePropertiesComponent;

public abstract class FuzedCannonTorpedoProjectile extends AbstractCannonTorpedoProjectile {
    protected boolean tooManyCharges;
    protected ItemStack fuze = ItemStack.f_41583_;

    protected FuzedCannonTorpedoProjectile(EntityType<? extends FuzedCannonTorpedoProjectile> type, Level level) {
        super(type, level);
    }

    public void setFuze(ItemStack fuze) {
        this.fuze = fuze == null ? ItemStack.f_41583_ : fuze;
    }

    /** Charge power above the properties' maxCharges (when >= 0) marks the shot as overcharged. */
    public void setChargePower(float power) {
        float max = getAllProperties().maxCharges();
        tooManyCharges = max >= 0 && power > max;
    }

    @Override
    protected void onImpact(Vec3 position) {
        if (!fuze.m_41619_() || getFuzeProperties().baseFuze()) detonate(position);
        else super.onImpact(position);
    }

    protected void detonate(Position position) {
        m_9236_().m_254849_(this, position.m_7096_(), position.m_7098_(), position.m_7094_(),
                getAllProperties().explosion().explosivePower(), Level.ExplosionInteraction.MOB);
        m_146870_();
    }

    protected BigCannonFuzePropertiesComponent getFuzeProperties() {
        return getAllProperties().fuze();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (!fuze.m_41619_()) tag.m_128365_("Fuze", fuze.m_41739_(new CompoundTag()));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        fuze = tag.m_128441_("Fuze") ? ItemStack.m_41712_(tag.m_128469_("Fuze")) : ItemStack.f_41583_;
    }
}
