/*
 * Horizontal-facing block that creates the passive sonar block entity, opens its menu when used
 * and runs its tick. On use, the server builds a menu around the block entity found at the clicked
 * position. It then opens the screen for that player and writes the position into the open packet
 * so the client can find the same block entity. Ticking is registered only on the server and only
 * when the requested type matches the sonar's registered type.
 */
package cc.zenbevia.ottotaov.server.block;

import cc.zenbevia.ottotaov.init.ModBlockEntity;
import cc.zenbevia.ottotaov.server.menu.PassiveSonarMenu;

import javax.annotation.Nullable;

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
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

public class PassiveSonarBlock extends HorizontalFacingBlockEntityBlock {
    public PassiveSonarBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new PassiveSonarBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(
            BlockState state,
            Level level,
            BlockPos pos,
            Player player,
            InteractionHand hand,
            BlockHitResult hit
    ) {
        // The menu opens only on the server, for a server player, and only when the block entity
        // at the position really is a sonar; in any other case nothing opens.
        if (!level.m_5776_()
                && player instanceof ServerPlayer serverPlayer
                && level.m_7702_(pos) instanceof PassiveSonarBlockEntity sonar) {
            MenuProvider provider = new SimpleMenuProvider(
                    (containerId, inventory, ignored) -> new PassiveSonarMenu(containerId, inventory, sonar),
                    Component.m_237115_("container.ottotaov.passive_sonar")
            );
            // The position written here is what the client-side menu constructor reads back to
            // find the block entity.
            NetworkHooks.openScreen(serverPlayer, provider, buf -> buf.m_130064_(pos));
        }
        // Success on the client and consume on the server, whether or not a menu opened.
        return InteractionResult.m_19078_(level.m_5776_());
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(
            Level level,
            BlockState state,
            BlockEntityType<T> blockEntityType
    ) {
        // No ticker on the client, so PassiveSonarBlockEntity.tick runs server-side only; the
        // helper returns null when the type doesn't match the sonar.
        return level.m_5776_()
                ? null
                : m_152132_(blockEntityType, ModBlockEntity.PASSIVE_SONAR.get(), PassiveSonarBlockEntity::tick);
    }
}
