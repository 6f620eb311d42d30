// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: equipment, health and status effects.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import java.util.*;

public class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health;
    /** Stub machinery: the max-health attribute value. */
    public float maxHealth = 20.0F;
    /** yBodyRot, yBodyRotO, yHeadRot */
    public float f_20883_, f_20884_, f_20885_;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = maxHealth;
    }

    /** getItemBySlot */
    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    /** setItemSlot */
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /** setItemInHand */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** getMainHandItem, getOffhandItem */
    public ItemStack m_21205_() { return m_21120_(InteractionHand.MAIN_HAND); }
    public ItemStack m_21206_() { return m_21120_(InteractionHand.OFF_HAND); }

    /** getHealth, setHealth, getMaxHealth */
    public float m_21223_() { return health; }
    public void m_21153_(float v) { health = Math.max(0, Math.min(v, m_21233_())); }
    public float m_21233_() { return maxHealth; }

    /** heal */
    public void m_5634_(float amount) {
        if (health > 0) m_21153_(health + amount);
    }

    /** addEffect */
    public boolean m_7292_(MobEffectInstance effect) {
        // The game checks whether the effect can apply and merges it into an existing effect of
        // the same kind. This stub always replaces any existing instance and returns true.
        effects.put(effect.m_19544_(), effect);
        return true;
    }

    public MobEffectInstance m_21124_(MobEffect e) { return effects.get(e); }
    public boolean m_21195_(MobEffect e) { return effects.remove(e) != null; }

    @Override
    public void m_6075_() {
        super.m_6075_();
        f_20884_ = f_20883_;
        effects.values().removeIf(e -> !e.tick());
    }

    @Override
    public CompoundTag m_20240_(CompoundTag tag) {
        // Only Health is written here, whereas the game also saves active effects, attributes and
        // other living-entity data.
        tag.m_128350_("Health", health);
        return super.m_20240_(tag);
    }

    @Override
    public void m_20258_(CompoundTag tag) {
        if (tag.m_128441_("Health")) health = tag.m_128457_("Health");
        super.m_20258_(tag);
    }
}
