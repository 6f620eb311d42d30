/*
 * Horizontal-facing block that opens a screen for its position when used and is backed by the
 * ENIGMATIC_DECODER block entity type. Use is passed to ScreenBlock's default onUse, and on the
 * client displayScreen opens the screen built by TaovUI for the position. Placement turns it
 * toward the player, and removal runs IBE.onRemove before the vanilla removal.
 */
package cc.zenbevia.ottotaov.server.block;

import cc.zenbevia.ottotaov.init.ModBlockEntity;

import com.simibubi.create.foundation.block.IBE;
import com.simibubi.create.foundation.gui.ScreenOpener;
import com.verr1.taov.blocks.ScreenBlock;
import com.verr1.taov.foundation.ui.TaovUI;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

public class EnigmaticDecoderBlock extends HorizontalDirectionalBlock implements ScreenBlock, IBE<EnigmaticDecoderBlockEntity> {

    public EnigmaticDecoderBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Facing south is only the default state, and placement chooses the real facing.
        this.m_49959_(
                this.f_49792_.m_61090_()
                        .m_61124_(f_54117_, Direction.SOUTH)
        );
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void displayScreen(BlockPos pos) {
        ScreenOpener.open(TaovUI.createAutomaticCannonControllerScreen(pos));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                     Player player, InteractionHand hand, BlockHitResult hit
    ) {
        // ScreenBlock's own onUse decides the interaction result.
        return ScreenBlock.super.onUse(state, level, pos, player, hand, hit);
    }

    // ==================== Placement ====================

    @Override
    public BlockState m_5573_(BlockPlaceContext pContext) {
        // Face toward the placing player
        return this.m_49966_().m_61124_(f_54117_, pContext.m_8125_().m_122424_());
    }

    // ==================== BlockState ====================

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> pBuilder) {
        // Registering the facing property is what lets the constructor and placement set a value
        // for it.
        pBuilder.m_61104_(f_54117_);
    }

    // ==================== Remove ====================

    @SuppressWarnings("deprecation")
    @Override
    public void m_6810_(BlockState pState, Level pLevel, BlockPos pPos, BlockState pNewState, boolean pIsMoving) {
        // IBE.onRemove runs first, before the vanilla removal.
        IBE.onRemove(pState, pLevel, pPos, pNewState);
        super.m_6810_(pState, pLevel, pPos, pNewState, pIsMoving);
    }

    // ==================== IBE ====================

    @Override
    public Class<EnigmaticDecoderBlockEntity> getBlockEntityClass() {
        return EnigmaticDecoderBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends EnigmaticDecoderBlockEntity> getBlockEntityType() {
        // The type is read from the registry holder on each call, so this must not be called
        // before registration.
        return ModBlockEntity.ENIGMATIC_DECODER.get();
    }
}
