/*
 * Runs at the start of each setBlock on the client level. When the prediction handler's m_233872_
 * is true and the position holds an armored frame whose block entity reports getRemaining above 1,
 * the call is cancelled with a false result and the block stays. In every other case setBlock
 * proceeds unchanged.
 */
package cc.zenbevia.ottotaov.mixin;

import cc.zenbevia.ottotaov.init.ModBlocks;
import cc.zenbevia.ottotaov.server.block.ArmoredFrameBlockEntity;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.prediction.BlockStatePredictionHandler;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ClientLevel.class)
public abstract class ArmoredFrameClientLevelPredictionMixin {
    /**
     * Shadowed so the hook can read the handler's m_233872_ state.
     */
    @Shadow
    @Final
    private BlockStatePredictionHandler f_233599_;

    // While predicting, keep a frame that still has more than one hit left instead of removing it locally
    @Inject(method = "setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;II)Z", at = @At("HEAD"), cancellable = true)
    private void ottotaov$keepPredictedFrame(BlockPos pos, BlockState next, int flags, int recursionLeft, CallbackInfoReturnable<Boolean> cir) {
        // Returns early outside prediction, and when the incoming state is itself an armored
        // frame, so frame-to-frame state changes are never held back.
        if (!f_233599_.m_233872_() || next.m_60734_() == ModBlocks.ARMORED_FRAME.get()) return;
        ClientLevel level = (ClientLevel) (Object) this;
        BlockState current = level.m_8055_(pos);
        // Example: remaining 2 cancels the change, while remaining 1, a missing block entity or a
        // different current block lets it through.
        if (current.m_60734_() == ModBlocks.ARMORED_FRAME.get()
                && level.m_7702_(pos) instanceof ArmoredFrameBlockEntity frame
                && frame.getRemaining() > 1) {
            cir.setReturnValue(false);
        }
    }
}
