/*
 * Takes over the auto cannon controller's updateStressValue whenever the maid compat reports
 * loaded; otherwise the original runs. Each run needs the controller running, a kinetic portal
 * entity at the m_7495_ position of its own, and stress of at least 8192. It then scores up to
 * four worker positions, where gunner crews or, at crew-free positions, maids add to accuracy and
 * reload deltas. Those deltas and the connection count set accuracy, reload time and rotation
 * speed, and every path past the loaded check cancels the original.
 */
package cc.zenbevia.ottotaov.mixin.taov;

import cc.zenbevia.ottotaov.compat.TouhouLittleMaidCompat;

import com.verr1.taov.blocks.cannon_control.auto_player_cannon.AutoPlayerCannonControllerBlockEntity;
import com.verr1.taov.blocks.cannon_control.player_cannon_control.PlayerCannonControllerKineticPortalBlockEntity;
import com.verr1.taov.entities.npcs.crew.BaseCrewNpc;
import com.verr1.taov.entities.npcs.crew.CrewProfession;
import com.verr1.taov.util.TaovCrewUtils;
import com.verr1.taov.util.VariableTicker;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AutoPlayerCannonControllerBlockEntity.class)
public class AutoPlayerCannonControllerBlockEntityMixin {

    @Inject(method = "updateStressValue", at = @At("HEAD"), cancellable = true, remap = false)
    private void ottotaov$useMaidAsGunner(VariableTicker.TickCallback callback, CallbackInfo ci) {
        if (!TouhouLittleMaidCompat.isLoaded()) {
            return;
        }

        // Set before any early exit, so every cancelled run waits 200 ticks.
        callback.setCooldownTicks(200);
        AutoPlayerCannonControllerBlockEntity self = (AutoPlayerCannonControllerBlockEntity) (Object) this;
        if (!self.running()) {
            ci.cancel();
            return;
        }

        // The shoot range is reset from the auto-firing value on each run that gets this far.
        self.setShootRange(self.getAutoFiringShootRange());

        BlockEntity blockEntity = self.m_58904_().m_7702_(self.m_58899_().m_7495_());
        if (!(blockEntity instanceof PlayerCannonControllerKineticPortalBlockEntity kbe)) {
            self.setRotationSpeed(0.0D);
            ci.cancel();
            return;
        }

        // Uses the absolute product, so negative speed counts the same; for example, 64 applied
        // stress at speed 128 gives exactly 8192 and passes.
        double stress = Math.abs(kbe.calculateStressApplied() * kbe.getSpeed());
        if (stress < 8192.0D) {
            self.setRotationSpeed(0.0D);
            ci.cancel();
            return;
        }

        double accumulatedDeltaAcc = 0.0D;
        double accumulatedDeltaReload = 0.0D;
        int workers = 0;
        BlockPos selfPos = self.m_58899_();

        for (BlockPos pos : self.workerPos) {
            // Positions whose m_123333_ from the controller exceeds 64 are skipped without
            // counting; once four workers are counted the loop stops and later positions are
            // ignored.
            if (selfPos.m_123333_(pos) > 64) {
                continue;
            }
            if (workers >= 4) {
                break;
            }

            AABB aabb = self.getAABBofPos(pos);
            List<BaseCrewNpc> crews = self.m_58904_().m_45976_(BaseCrewNpc.class, aabb);
            double workerLevel = -1.0D;

            // Only the first crew in the box is checked, so a non-gunner there blocks the
            // position; a maid is looked for only when the box holds no crew.
            if (!crews.isEmpty()) {
                BaseCrewNpc crew = crews.get(0);
                if (crew.crewProperties.profession.equals(CrewProfession.GUNNER)) {
                    // An idle gunner is claimed for this position, while a gunner already bound to
                    // another workPos contributes nothing here.
                    if (!crew.isWorking) {
                        crew.isWorking = true;
                        crew.workPos = pos;
                    }
                    if (pos.equals(crew.workPos)) {
                        workerLevel = TaovCrewUtils.getEvaluatedWorkLevel(crew.crewProperties);
                    }
                }
            } else if (TouhouLittleMaidCompat.findFirstMaid(self.m_58904_(), aabb) != null) {
                // A maid at an empty work position counts as a virtual gunner
                workerLevel = TouhouLittleMaidCompat.getVirtualWorkerLevel();
            }

            if (workerLevel < 0.0D) {
                continue;
            }

            workers++;
            // Example: a level-50 worker adds 4.6 to the accuracy delta and 1.0 to the reload
            // delta.
            accumulatedDeltaAcc += Math.max(0.0D, workerLevel / 100.0D * 9.2D);
            accumulatedDeltaReload += Math.max(0.0D, workerLevel / 100.0D * 2.0D);
        }

        if (workers <= 0) {
            self.setRotationSpeed(0.0D);
            ci.cancel();
            return;
        }

        // Connections are floored at 2. Two level-50 workers give a delta of 9.2, so with 2
        // connections accuracy is 1.8 + (4.6 − 4.6) = 1.8; any larger delta is clamped back to
        // 1.8.
        self.setAccuracy(Math.max(1.8D, 1.8D + (4.6D - accumulatedDeltaAcc / Math.max(2, self.getConnections()))));
        // With a reload delta of 2.0 over 2 connections the factor is 1.2. The factor never drops
        // below 1.2 and is then scaled by 2.5 and getMaxReloadTime, so the result is at least 3
        // times that value when it is non-negative.
        self.setReloadTime(Math.max(1.2D, 1.2D + (1.0D - accumulatedDeltaReload / Math.max(2, self.getConnections()))) * 2.5D * self.getMaxReloadTime());

        // Example: stress 8192 over 2 connections gives 8192 / 56 / 2 ≈ 73.1, truncated to 73;
        // higher stress is capped at 128.
        int rotateSpeed = Math.min((int) (stress / 56.0D / Math.max(2, self.getConnections())), 128);
        self.setRotationSpeed(rotateSpeed);
        ci.cancel();
    }
}
