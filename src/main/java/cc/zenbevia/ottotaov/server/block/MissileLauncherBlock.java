/*
 * Places a missile launcher that creates its block entity, copies a guidance binding from the
 * placing item and opens the launcher menu on the server when used. The launcher ticks only on the
 * server. When the block is replaced by a different block, it drops the loaded missile.
 */
package cc.zenbevia.ottotaov.server.block;

import cc.zenbevia.ottotaov.init.ModBlockEntity;
import cc.zenbevia.ottotaov.item.MissileLauncherBlockItem;
import cc.zenbevia.ottotaov.server.menu.MissileLauncherMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

public class MissileLauncherBlock extends HorizontalFacingBlockEntityBlock {
    public MissileLauncherBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each placed launcher gets a fresh MissileLauncherBlockEntity.
        return new MissileLauncherBlockEntity(pos, state);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer,
            ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        if (level.m_7702_(pos) instanceof MissileLauncherBlockEntity launcher) {
            // The binding is only applied when the item carries one and the launcher entity exists
            // at the position.
            MissileLauncherBlockItem.getBoundGuidance(stack).ifPresent(launcher::setBoundGuidance);
        }
    }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // The menu is only opened on the server and for a ServerPlayer, and only when the block
        // entity at the position is a launcher.
        if (!level.m_5776_() && player instanceof ServerPlayer serverPlayer) {
            if (level.m_7702_(pos) instanceof MissileLauncherBlockEntity blockEntity) {
                MenuProvider provider = new SimpleMenuProvider(
                        (id, inventory, menuPlayer) -> new MissileLauncherMenu(id, inventory, blockEntity),
                        Component.m_237115_("container.ottotaov.missile_launcher"));
                // The block position is written into the open-screen buffer that is sent to the
                // client with the menu.
                NetworkHooks.openScreen(serverPlayer, provider, buffer -> buffer.m_130064_(pos));
            }
        }
        return InteractionResult.m_19078_(level.m_5776_());
    }

    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level,
            BlockState state, BlockEntityType<T> type) {
        // The client gets no ticker, and the server ticker is only returned when the type matches
        // MISSILE_LAUNCHER.
        return level.m_5776_() ? null : m_152132_(type, ModBlockEntity.MISSILE_LAUNCHER.get(),
                (tickLevel, tickPos, tickState, blockEntity) -> MissileLauncherBlockEntity.tick(tickLevel, tickPos,
                        tickState, blockEntity));
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState,
            boolean isMoving) {
        // A state change that keeps the same block, such as a new facing, skips the drop, so the
        // missile only spills when the block really changes.
        if (!state.m_60713_(newState.m_60734_())
                && level.m_7702_(pos) instanceof MissileLauncherBlockEntity launcher) {
            ItemStack missile = launcher.getMissileStack();
            if (!missile.m_41619_()) {
                // A copy of the loaded stack is dropped at the block's position before the entity
                // is removed by the inherited call.
                Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), missile.m_41777_());
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }
}
