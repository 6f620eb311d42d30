// Stand-in for CBC More Shells' AbstractCannonTorpedoProjectile: a fired torpedo. In water it cruises at its
// torpedo speed (counting ticks in water), in air it falls with its ballistics; it impacts the first solid
// block in its path and expires when its lifetime runs out.
package com.cainiao1053.cbcmoreshells.munitions.big_cannon;

import com.cainiao1053.cbcmoreshells.index.CBCMSMunitionPropertiesHandlers;
import com.cainiao1053.cbcmoreshells.munitions.big_cannon.config.TorpedoProjectilePropertiesComponent;
import com.cainiao1053.cbcmoreshells.munitions.big_cannon.config.TorpedoProperties;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import rbasamoyai.createbigcannons.munitions.config.components.BallisticPropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.EntityDamagePropertiesComponent;

public abstract class AbstractCannonTorpedoProjectile extends Entity {
    private int lifetimeTicks = 200;
    private int age;
    private int tickInWater;

    protected AbstractCannonTorpedoProjectile(EntityType<? extends AbstractCannonTorpedoProjectile> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_213877_()) return;
        Level level = m_9236_();
        Vec3 v = m_20184_();
        if (m_20069_()) {
            tickInWater++;
            if (v.m_82556_() > 1e-8) v = v.m_82541_().m_82490_(getBigCannonProjectileProperties().torpedoSpeed());
        } else {
            BallisticPropertiesComponent b = getBallisticProperties();
            double drag = b.isQuadraticDrag() ? b.drag() * v.m_82553_() : b.drag();
            v = v.m_82490_(Math.max(0, 1 - drag)).m_82520_(0, b.gravity(), 0);
        }
        Vec3 from = m_20182_();
        Vec3 to = from.m_82549_(v);
        if (!level.m_5776_()) {
            Vec3 hit = firstSolid(level, from, v);
            if (hit != null) {
                m_6034_(hit.f_82479_, hit.f_82480_, hit.f_82481_);
                onImpact(hit);
                return;
            }
        }
        m_20256_(v);
        m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
        onTickRotate();
        if (!level.m_5776_() && ++age >= lifetimeTicks && !m_213877_()) expireProjectile();
    }

    /** First point along the step whose block is solid (not air, not fluid), or null. */
    private static Vec3 firstSolid(Level level, Vec3 from, Vec3 step) {
        int n = Math.max(1, (int) Math.ceil(step.m_82553_() * 4));
        for (int i = 1; i <= n; i++) {
            Vec3 p = from.m_82549_(step.m_82490_((double) i / n));
            BlockPos bp = BlockPos.m_274446_(p);
            BlockState state = level.m_8055_(bp);
            if (!state.m_60795_() && level.m_6425_(bp).m_76178_()) return p;
        }
        return null;
    }

    protected void onImpact(Vec3 position) {
        expireProjectile();
    }

    protected void expireProjectile() {
        m_146870_();
    }

    /** Turns yaw and pitch to face the velocity. */
    public void onTickRotate() {
        Vec3 v = m_20184_();
        if (v.m_82556_() < 1e-12) return;
        double horizontal = Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_);
        m_146922_((float) Math.toDegrees(Math.atan2(v.f_82479_, v.f_82481_)));
        m_146926_((float) Math.toDegrees(Math.atan2(v.f_82480_, horizontal)));
    }

    public void setLifetime(int lifetime) {
        this.lifetimeTicks = lifetime;
    }

    public int getTickInWater() {
        return tickInWater;
    }

    public abstract BlockState getRenderedBlockState();

    protected TorpedoProperties getAllProperties() {
        return CBCMSMunitionPropertiesHandlers.TORPEDO_PROJECTILE.getPropertiesOf(this);
    }

    protected TorpedoProjectilePropertiesComponent getBigCannonProjectileProperties() {
        return getAllProperties().torpedoProperties();
    }

    protected BallisticPropertiesComponent getBallisticProperties() {
        return getAllProperties().ballistics();
    }

    public EntityDamagePropertiesComponent getDamageProperties() {
        return getAllProperties().damage();
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Lifetime", lifetimeTicks);
        tag.m_128405_("Age", age);
        tag.m_128405_("TickInWater", tickInWater);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        lifetimeTicks = tag.m_128451_("Lifetime");
        age = tag.m_128451_("Age");
        tickInWater = tag.m_128451_("TickInWater");
    }
}
