/*
 * Helm block with two added state properties, a shift mode flag and a gear value from 0 to 8, both
 * reset to off and 0 by default and on placement. On the server, right-clicking with a helm
 * upgrade item passes a copy to the block entity and uses up one item. Any other right-click opens
 * the helm menu, with the block position sent along. It creates MysteriousHelmBlockEntity and
 * reports the helm's registered block entity type.
 */
package cc.zenbevia.ottotaov.server.block;

import cc.zenbevia.ottotaov.init.ModBlockEntity;
import cc.zenbevia.ottotaov.server.menu.MysteriousHelmMenu;

import com.verr1.taov.blocks.player_helm.PlayerHelmBlock;
import com.verr1.taov.blocks.player_helm.PlayerHelmBlockEntity;
import com.verr1.taov.items.player_helm.PlayerHelmUpdateItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

public class MysteriousHelmBlock extends PlayerHelmBlock {
    public static final BooleanProperty SHIFT_MODE = BooleanProperty.m_61465_("shift_mode");
    /**
     * The range 0 to 8 is inclusive, giving nine values.
     */
    public static final IntegerProperty GEAR_VISUAL = IntegerProperty.m_61631_("gear", 0, 8);

    public MysteriousHelmBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state also sets facing to north; the two new properties must be declared in
        // the definition below, or setting them here would fail.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(f_54117_, Direction.NORTH)
                .m_61124_(SHIFT_MODE, false)
                .m_61124_(GEAR_VISUAL, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        super.m_7926_(builder);
        // The parent adds its own properties first, and these two are appended.
        builder.m_61104_(SHIFT_MODE, GEAR_VISUAL);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The parent chooses the placed facing, and the new properties are forced back to their
        // defaults.
        return super.m_5573_(context).m_61124_(SHIFT_MODE, false).m_61124_(GEAR_VISUAL, 0);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // The client, non-server players and a missing or different block entity all return early;
        // sidedSuccess gives success on the client and consume on the server.
        if (level.f_46443_
                || !(player instanceof ServerPlayer serverPlayer)
                || !(level.m_7702_(pos) instanceof MysteriousHelmBlockEntity blockEntity))
            return InteractionResult.m_19078_(level.f_46443_);
        if (!player.m_21120_(hand).m_41619_() && player.m_21120_(hand).m_41720_() instanceof PlayerHelmUpdateItem) {
            // A full copy, count included, goes to insertItem before the held stack shrinks by
            // one.
            blockEntity.insertItem(player.m_21120_(hand).m_41777_());
            player.m_21120_(hand).m_41774_(1);
            return InteractionResult.CONSUME;
        }

        MenuProvider provider = new SimpleMenuProvider(
                (id, inventory, menuPlayer) -> new MysteriousHelmMenu(id, inventory, blockEntity),
                Component.m_237115_("container.ottotaov.mysterious_helm"));
        // The block position is written into the extra data sent with the open request.
        NetworkHooks.openScreen(serverPlayer, provider, buffer -> buffer.m_130064_(pos));
        return InteractionResult.CONSUME;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new MysteriousHelmBlockEntity(pos, state);
    }

    /**
     * Gives the parent the block entity type registered for this helm.
     */
    public BlockEntityType<? extends PlayerHelmBlockEntity> getBlockEntityType() {
        return ModBlockEntity.MYSTERIOUS_HELM.get();
    }
}
