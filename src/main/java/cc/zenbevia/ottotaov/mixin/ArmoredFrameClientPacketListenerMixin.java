/*
 * Runs after the client packet listener handles block entity data. It rebuilds an armored frame
 * block entity when four conditions hold: the packet names that type, the block at its position is
 * an armored frame, the packet carries a tag, and no ArmoredFrameBlockEntity sits there yet. The
 * new entity loads the tag through m_142466_, is added to the client level, and m_7260_ is then
 * called for the position.
 */
package cc.zenbevia.ottotaov.mixin;

import cc.zenbevia.ottotaov.init.ModBlockEntity;
import cc.zenbevia.ottotaov.init.ModBlocks;
import cc.zenbevia.ottotaov.server.block.ArmoredFrameBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientPacketListener.class)
public abstract class ArmoredFrameClientPacketListenerMixin {
    // Recreates a missing frame block entity on the client from the received data
    @Inject(method = "handleBlockEntityData", at = @At("TAIL"))
    private void ottotaov$restoreFrameEntity(ClientboundBlockEntityDataPacket packet, CallbackInfo ci) {
        // Packets for other block entity types are left entirely to the default handling.
        if (packet.m_195645_() != ModBlockEntity.ARMORED_FRAME.get()) return;

        // The level is taken from the client singleton, and nothing is done while no level is
        // loaded.
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        BlockPos pos = packet.m_131704_();
        BlockState state = level.m_8055_(pos);
        CompoundTag tag = packet.m_131708_();
        // The instanceof test keeps an existing frame entity in place, so repeated packets for one
        // position create at most one entity.
        if (state.m_60734_() != ModBlocks.ARMORED_FRAME.get()
                || tag == null
                || level.m_7702_(pos) instanceof ArmoredFrameBlockEntity) {
            return;
        }

        ArmoredFrameBlockEntity frame = new ArmoredFrameBlockEntity(pos, state);
        frame.m_142466_(tag);
        level.m_151523_(frame);
        // Passes flag 3 with the same state as old and new, so the block itself does not change.
        level.m_7260_(pos, state, state, 3);
    }
}
