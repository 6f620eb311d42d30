/*
 * Declares a facing printer block that creates a DddPrinterBlockEntity, opens a DddPrinterMenu
 * bound to that entity when used on the server, and asks the entity to drop its contents when the
 * block is replaced by a different block. The block position is written into the extra data sent
 * with the screen-open request.
 */
package cc.zenbevia.ottotaov.server.block;

import cc.zenbevia.ottotaov.server.menu.DddPrinterMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

/** Facing printer block that opens its menu on use. */
public class DddPrinterBlock extends HorizontalFacingBlockEntityBlock {

    public DddPrinterBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new DddPrinterBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // Opens the menu only on the server, for a ServerPlayer, and only when the block entity
        // here is a printer.
        if (!level.m_5776_() && player instanceof ServerPlayer serverPlayer
                && level.m_7702_(pos) instanceof DddPrinterBlockEntity blockEntity) {
            // The menu gets the block entity captured from this call; the lambda's player argument
            // is unused.
            MenuProvider provider = new SimpleMenuProvider((id, inventory, p) ->
                    new DddPrinterMenu(id, inventory, blockEntity),
                    Component.m_237115_("container.ottotaov.ddd_printer"));
            // Writes the block position into the buffer passed along with the screen-open packet.
            NetworkHooks.openScreen(serverPlayer, provider, buffer -> buffer.m_130064_(pos));
        }
        // Returns SUCCESS on the client and CONSUME on the server, even when no menu was opened.
        return InteractionResult.m_19078_(level.m_5776_());
    }

    /** Item contents pop out when the printer is actually removed. */
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Only a change to another block counts as removal, so changing only this block's state,
        // such as its facing, keeps the contents.
        if (!state.m_60713_(newState.m_60734_())
                && level.m_7702_(pos) instanceof DddPrinterBlockEntity printer) {
            printer.dropContents();
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }
}
