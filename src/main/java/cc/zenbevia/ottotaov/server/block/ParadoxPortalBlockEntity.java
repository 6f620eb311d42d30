/*
 * Gives a portal block entity a player-set stress impact in place of a computed one. The value
 * lives in a field that starts at 768 and is exposed through a getter and a setter. It is reported
 * to the kinetic network from calculateStressApplied. It is saved and loaded through an extra
 * behaviour added next to the inherited ones, so it travels with the inherited data in saves and
 * client sync.
 */
package cc.zenbevia.ottotaov.server.block;

import cc.zenbevia.ottotaov.init.ModBlockEntity;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.verr1.taov.blocks.player_helm.PlayerHelmKineticPortalBlockEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class ParadoxPortalBlockEntity extends PlayerHelmKineticPortalBlockEntity {

    private static final String TAG_STRESS_IMPACT = "CustomStressImpact";

    private static final BehaviourType<ParadoxStressBehaviour> STRESS_BEHAVIOUR_TYPE =
        new BehaviourType<>("paradox_stress");

    /**
     * Default used until a stored value is read; saves without the tag keep 768.
     */
    private float customStressImpact = 768F;

    public ParadoxPortalBlockEntity(BlockPos pWorldPosition, BlockState pBlockState)
    {
        super(ModBlockEntity.PARADOX_PORTAL.get(), pWorldPosition, pBlockState);
    }

    public float getCustomStressImpact()
    {
        return customStressImpact;
    }

    public void setCustomStressImpact(float customStressImpact)
    {
        // Negative input is clamped to 0, so -5 becomes 0; after marking the entity changed, the
        // server sends a block update with flag 3 so clients re-read the data.
        this.customStressImpact = Math.max(0, customStressImpact);
        m_6596_();

        if (f_58857_ != null && !f_58857_.m_5776_())
        {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    @Override
    public float calculateStressApplied()
    {
        // Returned as is, with no scaling by speed or other inputs.
        return customStressImpact;
    }

    @Override public void addBehaviours(List<BlockEntityBehaviour> behaviours)
    {
        super.addBehaviours(behaviours);
        // The parent behaviours are kept, and this one is added after them so the stress tag is
        // written and read along with them.
        behaviours.add(new ParadoxStressBehaviour(this));
    }

    private class ParadoxStressBehaviour extends BlockEntityBehaviour
    {
        public ParadoxStressBehaviour(SmartBlockEntity blockEntity)
        {
            super(blockEntity);
        }

        @Override
        public BehaviourType<?> getType()
        {
            return STRESS_BEHAVIOUR_TYPE;
        }

        @Override
        public void write(net.minecraft.nbt.CompoundTag nbt, boolean clientPacket)
        {
            nbt.m_128350_(TAG_STRESS_IMPACT, customStressImpact);
        }

        @Override
        public void read(net.minecraft.nbt.CompoundTag nbt, boolean clientPacket)
        {
            // Only overwrites the field when the tag is present, so older data keeps the current
            // value.
            if (nbt.m_128441_(TAG_STRESS_IMPACT))
            {
                customStressImpact = nbt.m_128457_(TAG_STRESS_IMPACT);
            }
        }
    }
}
