/*
 * Reacts to right-clicks on the optical guidance block, and creates and ticks its
 * OpticalGuidanceBlockEntity. When the held stack is a missile launcher item, a Yari mini sub, an
 * enigmatic decoder or a head displayer, m_6227_ stores this block's position on that stack
 * through the item's setBoundGuidance; only when level.m_5776_() is false does it also show a
 * bound message with the coordinates and play a sound. With any other stack it opens the
 * OpticalGuidanceMenu for the block entity instead. The item checks run in a fixed order and the
 * first match returns, so holding a bindable item never opens the menu.
 */
package cc.zenbevia.ottotaov.server.block;

import cc.zenbevia.ottotaov.init.ModBlockEntity;
import cc.zenbevia.ottotaov.init.ModItems;
import cc.zenbevia.ottotaov.item.EnigmaticDecoderBlockItem;
import cc.zenbevia.ottotaov.item.HeadDisplayerItem;
import cc.zenbevia.ottotaov.item.MissileLauncherBlockItem;
import cc.zenbevia.ottotaov.munitions.yari_mini_sub.YariMiniSubBlockItem;
import cc.zenbevia.ottotaov.server.menu.OpticalGuidanceMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

public class OpticalGuidanceBlock extends HorizontalFacingBlockEntityBlock {
    public OpticalGuidanceBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new OpticalGuidanceBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                     Player player, InteractionHand hand, BlockHitResult hit) {
        // Only the stack in the hand that triggered the use decides which branch runs.
        ItemStack stack = player.m_21120_(hand);
        // Launchers and head displayers are matched by item class, so subclass items bind too,
        // while the mini sub and the decoder are each matched against one registered item through
        // m_150930_.
        if (stack.m_41720_() instanceof MissileLauncherBlockItem) {
            // Binding, the message and the sound happen only when m_5776_() is false, but both
            // sides return from this branch, so the menu check below is never reached with this
            // item.
            if (!level.m_5776_()) {
                MissileLauncherBlockItem.setBoundGuidance(stack, pos);
                // The three coordinate arguments from pos fill the translation key, and the mini
                // sub and decoder branches reuse this same missile launcher key.
                player.m_5661_(Component.m_237110_("message.ottotaov.missile_launcher.bound",
                        pos.m_123341_(), pos.m_123342_(), pos.m_123343_()), true);
                level.m_5594_(null, pos, SoundEvents.f_12216_.m_203334_(), SoundSource.BLOCKS, 0.6F, 1.6F);
            }
            return InteractionResult.m_19078_(level.m_5776_());
        }

        if (stack.m_150930_(ModItems.YARI_MINI_SUB.get())) {
            if (!level.m_5776_()) {
                YariMiniSubBlockItem.setBoundGuidance(stack, pos);
                player.m_5661_(Component.m_237110_("message.ottotaov.missile_launcher.bound",
                        pos.m_123341_(), pos.m_123342_(), pos.m_123343_()), true);
                level.m_5594_(null, pos, SoundEvents.f_12216_.m_203334_(), SoundSource.BLOCKS, 0.6F, 1.6F);
            }
            return InteractionResult.m_19078_(level.m_5776_());
        }

        if (stack.m_150930_(ModItems.ENIGMATIC_DECODER.get())) {
            if (!level.m_5776_()) {
                EnigmaticDecoderBlockItem.setBoundGuidance(stack, pos);
                player.m_5661_(Component.m_237110_("message.ottotaov.missile_launcher.bound",
                        pos.m_123341_(), pos.m_123342_(), pos.m_123343_()), true);
                level.m_5594_(null, pos, SoundEvents.f_12216_.m_203334_(), SoundSource.BLOCKS, 0.6F, 1.6F);
            }
            return InteractionResult.m_19078_(level.m_5776_());
        }

        // Head displayers use their own message key but otherwise bind in the same way as the
        // three items above, with the same sound.
        if (stack.m_41720_() instanceof HeadDisplayerItem) {
            if (!level.m_5776_()) {
                HeadDisplayerItem.setBoundGuidance(stack, pos);
                player.m_5661_(Component.m_237110_("message.ottotaov.head_displayer.bound",
                        pos.m_123341_(), pos.m_123342_(), pos.m_123343_()), true);
                level.m_5594_(null, pos, SoundEvents.f_12216_.m_203334_(), SoundSource.BLOCKS, 0.6F, 1.6F);
            }
            return InteractionResult.m_19078_(level.m_5776_());
        }

        // This is reached only when no bindable item is held. The menu opens only if the player is
        // a ServerPlayer and the block entity at pos is an OpticalGuidanceBlockEntity; otherwise
        // nothing opens, but the same result is still returned.
        if (!level.m_5776_() && player instanceof ServerPlayer serverPlayer &&
                level.m_7702_(pos) instanceof OpticalGuidanceBlockEntity blockEntity) {
            MenuProvider provider = new SimpleMenuProvider(
                    (containerId, inventory, menuPlayer) -> new OpticalGuidanceMenu(containerId, inventory, blockEntity),
                    Component.m_237115_("container.ottotaov.optical_guidance")
            );
            // The extra-data callback passes pos to buffer.m_130064_, so the screen opening sent
            // by NetworkHooks.openScreen carries this block's position.
            NetworkHooks.openScreen(serverPlayer, provider, buffer -> buffer.m_130064_(pos));
        }
        return InteractionResult.m_19078_(level.m_5776_());
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // There is no ticker when level.m_5776_() is true, so scanning runs on one side only.
        // Other types get no ticker.
        return level.m_5776_() ? null : m_152132_(type, ModBlockEntity.OPTICAL_GUIDANCE.get(),
                (tickLevel, pos, blockState, blockEntity) ->
                        OpticalGuidanceBlockEntity.tick(tickLevel, pos, blockState, blockEntity));
    }
}
