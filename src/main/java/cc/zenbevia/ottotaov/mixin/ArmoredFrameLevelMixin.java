/*
 * Guards armored frames at the start of Level.setBlock. When the current block is a frame and the
 * new one is not, the frame's block entity decides through attemptDestruction, and a false answer
 * cancels the call with a false result.
 */
package cc.zenbevia.ottotaov.mixin;

import cc.zenbevia.ottotaov.init.ModBlocks;
import cc.zenbevia.ottotaov.server.block.ArmoredFrameBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Level.class)
public abstract class ArmoredFrameLevelMixin {
    @Inject(method = "setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;II)Z", at = @At("HEAD"), cancellable = true)
    private void ottotaov$protectFrame(BlockPos pos, BlockState next, int flags, int recursionLeft, CallbackInfoReturnable<Boolean> cir) {
        Level level = (Level) (Object) this;
        // Skips everything when f_46443_ is true, so the guard applies only where it is false.
        if (level.f_46443_) return;
        BlockState current = level.m_8055_(pos);
        if (current.m_60734_() != ModBlocks.ARMORED_FRAME.get()) return;
        // Changes from one frame state to another are never vetoed.
        if (next.m_60734_() == ModBlocks.ARMORED_FRAME.get()) return;

        // attemptDestruction runs once per replacement attempt, so any effect it has repeats on
        // each try; without a frame entity the change goes through.
        if (level.m_7702_(pos) instanceof ArmoredFrameBlockEntity frame
                && !frame.attemptDestruction()) {
            cir.setReturnValue(false);
        }
    }
}
