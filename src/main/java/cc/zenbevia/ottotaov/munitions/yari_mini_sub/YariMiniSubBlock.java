/*
 * Mini sub torpedo block that builds YariMiniSubProjectile entities and copies a bound guidance
 * position onto each one. The position comes from either the item stack or the NBT of the first
 * structure block info, under the same BoundGuidance key and packed-long format that the item and
 * projectile use.
 */
package cc.zenbevia.ottotaov.munitions.yari_mini_sub;

import cc.zenbevia.ottotaov.init.ModEntities;

import com.cainiao1053.cbcmoreshells.index.CBCMSMunitionPropertiesHandlers;
import com.cainiao1053.cbcmoreshells.munitions.big_cannon.GeneralCannonTorpedoBlock;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public class YariMiniSubBlock extends GeneralCannonTorpedoBlock<YariMiniSubProjectile> {

    public YariMiniSubBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * Reads the base-fuze flag from the torpedo property table entry for the associated entity
     * type.
     */
    public boolean isBaseFuze() {
        return CBCMSMunitionPropertiesHandlers.TORPEDO_PROJECTILE
                .getPropertiesOf(getAssociatedEntityType())
                .fuze()
                .baseFuze();
    }

    public EntityType<? extends YariMiniSubProjectile> getAssociatedEntityType() {
        return ModEntities.YARI_MINI_SUB.get();
    }

    @Override
    public YariMiniSubProjectile getProjectile(Level level, ItemStack itemStack) {
        YariMiniSubProjectile projectile = super.getProjectile(level, itemStack);
        // The binding is read from the stack's BlockEntityTag. A stack without a binding produces
        // an unbound projectile.
        YariMiniSubBlockItem.getBoundGuidance(itemStack).ifPresent(projectile::setBoundGuidance);
        return projectile;
    }

    @Override
    public YariMiniSubProjectile getProjectile(Level level, List<StructureTemplate.StructureBlockInfo> projectileBlocks) {
        YariMiniSubProjectile projectile = super.getProjectile(level, projectileBlocks);
        // Only the first block info's NBT is consulted. An empty list, a missing NBT tag or a
        // missing key all leave the projectile unbound, and it then relies on its own forward scan
        // for a target.
        if (!projectileBlocks.isEmpty()) {
            StructureTemplate.StructureBlockInfo info = projectileBlocks.get(0);
            if (info.f_74677_() != null) {
                CompoundTag tag = info.f_74677_();
                if (tag.m_128441_("BoundGuidance")) {
                    projectile.setBoundGuidance(
                            BlockPos.m_122022_(tag.m_128454_("BoundGuidance"))
                    );
                }
            }
        }
        return projectile;
    }
}
