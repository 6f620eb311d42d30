// Stand-in for CBC More Shells' GeneralCannonTorpedoBlock: a facing torpedo block that builds its projectile
// entity from an item stack (its BlockEntityTag) or from the loaded structure blocks (their NBT).
package com.cainiao1053.cbcmoreshells.munitions.big_cannon;

import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.Vec3;

public abstract class GeneralCannonTorpedoBlock<T extends FuzedCannonTorpedoProjectile> extends Block {
    public GeneralCannonTorpedoBlock(Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(BlockStateProperties.f_61372_, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(BlockStateProperties.f_61372_);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_().m_61124_(BlockStateProperties.f_61372_, context.m_7820_().m_122424_());
    }

    public abstract EntityType<? extends T> getAssociatedEntityType();

    public T getProjectile(Level level, ItemStack stack) {
        T projectile = getAssociatedEntityType().m_20615_(level);
        CompoundTag data = stack.m_41737_("BlockEntityTag");
        if (data != null && data.m_128441_("Fuze")) projectile.setFuze(ItemStack.m_41712_(data.m_128469_("Fuze")));
        return projectile;
    }

    public T getProjectile(Level level, List<StructureTemplate.StructureBlockInfo> projectileBlocks) {
        T projectile = getAssociatedEntityType().m_20615_(level);
        CompoundTag data = projectileBlocks.isEmpty() ? null : projectileBlocks.get(0).f_74677_();
        if (data != null && data.m_128441_("Fuze")) projectile.setFuze(ItemStack.m_41712_(data.m_128469_("Fuze")));
        return projectile;
    }

    /**
     * What a cannon does when it fires this munition as an item: builds the projectile, applies the charge
     * power, and launches it from pos with the velocity (an overcharged shot bursts at the muzzle).
     */
    public T fire(Level level, ItemStack stack, Vec3 pos, Vec3 velocity, float chargePower) {
        T projectile = getProjectile(level, stack);
        projectile.setChargePower(chargePower);
        projectile.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        projectile.m_20256_(velocity);
        projectile.onTickRotate();
        level.m_7967_(projectile);
        if (projectile.tooManyCharges) projectile.detonate(pos);
        return projectile;
    }
}
