/*
 * Takes over the schematic cannon's scheduleRoutine when the maid compat is loaded, driving block
 * repair from mechanics. It reads the private currentManualRoutine by reflection and stops while
 * that is null. Otherwise it counts up to five mechanics, or maids at crew-free positions, and
 * sums a per-worker cooldown. It then calls repairNextBlock with the worker count and plays the
 * launch sound, or clears the routine when nobody works. The averaged cooldown, floored at 30
 * ticks, becomes the next delay, and every path past the loaded check cancels the original.
 */
package cc.zenbevia.ottotaov.mixin.taov;

import cc.zenbevia.ottotaov.compat.TouhouLittleMaidCompat;

import com.simibubi.create.AllSoundEvents;
import com.verr1.taov.blocks.schematic_cannon.SchematicCannonBlockEntity;
import com.verr1.taov.entities.npcs.crew.BaseCrewNpc;
import com.verr1.taov.entities.npcs.crew.CrewProfession;
import com.verr1.taov.util.TaovCrewUtils;
import com.verr1.taov.util.VariableTicker;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SchematicCannonBlockEntity.class)
public class SchematicCannonBlockEntityMixin {

    @Inject(method = "scheduleRoutine", at = @At("HEAD"), cancellable = true, remap = false)
    private void ottotaov$useMaidAsMechanic(VariableTicker.TickCallback callback, CallbackInfo ci) {
        if (!TouhouLittleMaidCompat.isLoaded()) {
            return;
        }

        // A 60-tick default for runs with no active routine; the end of the method overwrites it.
        callback.setCooldownTicks(60);
        SchematicCannonBlockEntity self = (SchematicCannonBlockEntity) (Object) this;
        Object currentManualRoutine = ottotaov$getCurrentManualRoutine(self);
        // Without a routine nothing is repaired and the 60-tick default stands.
        if (currentManualRoutine == null) {
            ci.cancel();
            return;
        }

        int cooldown = 0;
        int workers = 0;
        BlockPos selfPos = self.m_58899_();

        for (BlockPos pos : self.workerPos) {
            if (selfPos.m_123333_(pos) > 64) {
                continue;
            }

            AABB aabb = self.getAABBofPos(pos);
            List<BaseCrewNpc> crews = self.m_58904_().m_45976_(BaseCrewNpc.class, aabb);
            double workerLevel = -1.0D;

            if (!crews.isEmpty()) {
                BaseCrewNpc crew = crews.get(0);
                if (crew.crewProperties.profession.equals(CrewProfession.MECHANIC)) {
                    if (!crew.isWorking) {
                        crew.isWorking = true;
                        crew.workPos = pos;
                    }
                    if (pos.equals(crew.workPos)) {
                        workerLevel = TaovCrewUtils.getEvaluatedWorkLevel(crew.crewProperties);
                    }
                }
            } else if (TouhouLittleMaidCompat.findFirstMaid(self.m_58904_(), aabb) != null) {
                // A maid at an empty work position counts as a virtual mechanic
                workerLevel = TouhouLittleMaidCompat.getVirtualWorkerLevel();
            }

            if (workerLevel < 0.0D) {
                continue;
            }

            workers++;
            // Higher levels shorten the delay: level 25 gives (125 − 25) × 1.1 = 110 ticks, and
            // level 100 gives 27.5, truncated to 27.
            cooldown += (int) ((125.0D - workerLevel) * 1.1D);
            // The cap is checked after counting, so at most five workers reach repairNextBlock.
            if (workers >= 5) {
                break;
            }
        }

        if (workers > 0) {
            self.repairNextBlock(workers);
            self.m_58904_().m_5594_(null, self.m_58899_(), AllSoundEvents.SCHEMATICANNON_LAUNCH_BLOCK.getMainEvent(), SoundSource.NEUTRAL, 2.0F, 1.0F);
        } else {
            // Clearing the routine makes later runs stop at the null check until the field is set
            // again.
            ottotaov$setCurrentManualRoutine(self, null);
        }

        // Averages per worker with a 30-tick floor: 110 and 27 sum to 137, and 137 / 2 = 68; with
        // no workers, 0 / 1 becomes 30.
        cooldown = Math.max(cooldown / Math.max(workers, 1), 30);
        callback.setCooldownTicks(cooldown);
        ci.cancel();
    }

    // The routine field is private in the target, so it is read and written via reflection
    @Unique
    private static Object ottotaov$getCurrentManualRoutine(SchematicCannonBlockEntity self) {
        try {
            Field field = SchematicCannonBlockEntity.class.getDeclaredField("currentManualRoutine");
            field.setAccessible(true);
            return field.get(self);
        } catch (ReflectiveOperationException e) {
            // Any lookup or access failure returns null, which the caller treats the same as
            // having no routine.
            return null;
        }
    }

    @Unique
    private static void ottotaov$setCurrentManualRoutine(SchematicCannonBlockEntity self, Object value) {
        try {
            Field field = SchematicCannonBlockEntity.class.getDeclaredField("currentManualRoutine");
            field.setAccessible(true);
            // A failed write is ignored, leaving the field unchanged.
            field.set(self, value);
        } catch (ReflectiveOperationException ignored) {
        }
    }
}
