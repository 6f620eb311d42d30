/*
 * Gives the repair machine block its behaviour. It creates the block entity that does the work and
 * feeds it the redstone signal whenever the block is placed or a neighbour changes. It discards
 * the stored blueprint when the block is really removed, opens the settings screen on an
 * empty-handed click, and attaches a ticker that drives the entity. Besides the facing from the
 * parent, the block state carries an ACTIVE flag that only the entity flips; the block declares it
 * and starts it at false.
 */
package cc.zenbevia.ottotaov.server.block;

import cc.zenbevia.ottotaov.client.ClientHooks;
import cc.zenbevia.ottotaov.init.ModBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NemeRepairSystemBlock extends HorizontalFacingBlockEntityBlock implements EntityBlock {
    public static final BooleanProperty ACTIVE = BlockStateProperties.f_61443_;

    public NemeRepairSystemBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // New blocks face south and start inactive, so the machine does nothing until its entity
        // decides otherwise on the server.
        this.m_49959_(this.m_49966_().m_61124_(FACING, Direction.SOUTH).m_61124_(ACTIVE, false));
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(@NotNull BlockPos blockPos, @NotNull BlockState blockState) {
        return new NemeRepairSystemBlockEntity(blockPos, blockState);
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean isMoving) {
        if (!level.f_46443_ && level.m_7702_(pos) instanceof NemeRepairSystemBlockEntity nemeRepairSystemBlockEntity) {
            nemeRepairSystemBlockEntity.setRedstoneSignal(level.m_276867_(pos));
            nemeRepairSystemBlockEntity.updateActiveState();
        }

        super.m_6861_(state, level, pos, neighborBlock, neighborPos, isMoving);
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        // Records the signal at placement, so a block placed next to a powered source starts
        // blocked instead of waiting for the next neighbour update.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof NemeRepairSystemBlockEntity nemeRepairSystemBlockEntity) {
            nemeRepairSystemBlockEntity.setRedstoneSignal(level.m_276867_(pos));
        }

        super.m_6807_(state, level, pos, oldState, isMoving);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Comparing blocks rather than states matters here. The entity toggles ACTIVE with a
        // block-set, and that also passes through this method. Without the check, every toggle
        // would delete the blueprint. Only removal or replacement by a different block clears it.
        if (!state.m_60713_(newState.m_60734_()) && !level.f_46443_
                && level.m_7702_(pos) instanceof NemeRepairSystemBlockEntity nemeRepairSystemBlockEntity) {
            nemeRepairSystemBlockEntity.deleteBlueprint();
        }

        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @NotNull
    @Override
    public InteractionResult m_6227_(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull Player player, @NotNull InteractionHand hand, @NotNull BlockHitResult hit) {
        // This only happens with both hands empty; otherwise PASS lets the held item act as usual.
        // The screen opens on the client, and the result is success there and consume on the
        // server.
        if (player.m_21205_().m_41619_() && player.m_21206_().m_41619_()) {
            if (level.f_46443_) {
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHooks.openNemeRepairSystemScreen(pos));
            }

            return InteractionResult.m_19078_(level.f_46443_);
        }

        return InteractionResult.PASS;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        super.m_7926_(builder);
        // Adds ACTIVE to whatever the parent registers, which must come first so the constructor
        // can set both properties on the default state.
        builder.m_61104_(new Property[]{ACTIVE});
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, @NotNull BlockState state, @NotNull BlockEntityType<T> type) {
        if (type != ModBlockEntity.NEME_REPAIR_SYSTEM.get()) {
            return null;
        }

        // The ticker is handed out on both sides, but tick() itself returns at once on the client,
        // so all work happens on the server.
        return (lvl, pos, st, be) -> {
            if (be instanceof NemeRepairSystemBlockEntity entity) {
                entity.tick();
            }
        };
    }
}
