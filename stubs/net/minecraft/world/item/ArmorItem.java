// Stand-in for Minecraft's net.minecraft.world.item.ArmorItem: only the dispenser behaviour that equips armour.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.dispenser.DispenseItemBehavior;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;

import java.util.List;

/**
 * Armour tied only to an equipment slot here, with no material, defence or attribute modifiers as
 * Minecraft's ArmorItem has.
 */
public class ArmorItem extends Item implements Equipable {
    /** DISPENSE_ITEM_BEHAVIOR: equips the first living entity in front of the dispenser with an empty slot, else drops the item. */
    public static final DispenseItemBehavior f_40376_ = ArmorItem::dispense;

    private final EquipmentSlot slot;

    public ArmorItem(EquipmentSlot slot, Properties properties) {
        super(properties);
        this.slot = slot;
    }

    @Override
    public EquipmentSlot m_40402_() {
        return slot;
    }

    private static ItemStack dispense(Level level, BlockPos dispenserPos, ItemStack stack) {
        BlockState state = level.m_8055_(dispenserPos);
        Direction facing = state.m_61138_(BlockStateProperties.f_61372_) ? state.m_61143_(BlockStateProperties.f_61372_) : Direction.NORTH;
        BlockPos front = dispenserPos.m_121945_(facing);
        Equipable eq = Equipable.m_269088_(stack);
        if (eq != null) {
            List<LivingEntity> targets = level.m_6443_(LivingEntity.class, new AABB(front), e -> e.m_6084_() && e.m_6844_(eq.m_40402_()).m_41619_());
            if (!targets.isEmpty()) {
                targets.get(0).m_8061_(eq.m_40402_(), stack.m_41620_(1));
                return stack;
            }
        }
        // With no wearer found the item is just dropped in front, without the throw velocity,
        // sound and particles of Minecraft's default dispensing.
        level.m_7967_(new ItemEntity(level, front.m_123341_() + 0.5, front.m_123342_() + 0.2, front.m_123343_() + 0.5, stack.m_41620_(1)));
        return stack;
    }
}
