/*
 * Defines a Create kinetic block that turns about the Y axis, takes a shaft only on its bottom
 * face, renders as a model and opens a ParadoxPortalMenu when used. Its block entity type is not
 * fixed here: setBlockEntityType must install a supplier before getBlockEntityType is asked,
 * because the default supplier returns null.
 */
package cc.zenbevia.ottotaov.server.block;

import cc.zenbevia.ottotaov.server.menu.ParadoxPortalMenu;

import com.simibubi.create.content.kinetics.base.KineticBlock;
import com.simibubi.create.foundation.block.IBE;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

public class ParadoxPortalBlock extends KineticBlock implements IBE<ParadoxPortalBlockEntity> {
    /**
     * The field is static, so one supplier serves every ParadoxPortalBlock, and replacing it
     * affects all of them.
     */
    private static Supplier<BlockEntityType<ParadoxPortalBlockEntity>> BLOCK_ENTITY_TYPE = () -> null;

    public static void setBlockEntityType(Supplier<BlockEntityType<ParadoxPortalBlockEntity>> type) {
        BLOCK_ENTITY_TYPE = type;
    }

    public ParadoxPortalBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ParadoxPortalBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                     Player player, InteractionHand hand, BlockHitResult hit) {
        // The menu opens only when m_5776_() is false, the player is a ServerPlayer and a
        // ParadoxPortalBlockEntity sits at pos; otherwise nothing opens, but the same result is
        // returned.
        if (!level.m_5776_() && player instanceof ServerPlayer serverPlayer &&
                level.m_7702_(pos) instanceof ParadoxPortalBlockEntity portal) {
            MenuProvider provider = new SimpleMenuProvider(
                    (containerId, inventory, menuPlayer) -> new ParadoxPortalMenu(containerId, inventory, portal),
                    Component.m_237115_("container.ottotaov.paradox_portal")
            );
            // The extra-data callback passes pos to buffer.m_130064_ for the screen opening sent
            // by NetworkHooks.openScreen.
            NetworkHooks.openScreen(serverPlayer, provider, buffer -> buffer.m_130064_(pos));
        }
        return InteractionResult.m_19078_(level.m_5776_());
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        return Direction.Axis.Y;
    }

    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        // Only the DOWN face reports a shaft, so rotation can connect only from below.
        return face == Direction.DOWN;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public Class<ParadoxPortalBlockEntity> getBlockEntityClass() {
        return ParadoxPortalBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends ParadoxPortalBlockEntity> getBlockEntityType() {
        return BLOCK_ENTITY_TYPE.get();
    }
}
