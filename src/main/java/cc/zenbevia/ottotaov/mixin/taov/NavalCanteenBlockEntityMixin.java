/*
 * Takes over the naval canteen's scheduleFeed when the maid compat is loaded. It counts up to two
 * chief workers, either CHIEF crews or maids at crew-free positions, and turns their average level
 * into a feeding multiplier. Each crew in the ship box with saturation below 80 is then fed from
 * the adjacent inventory, and the next cooldown comes from the crew and worker counts. Every path
 * past the loaded check cancels the original.
 */
package cc.zenbevia.ottotaov.mixin.taov;

import cc.zenbevia.ottotaov.compat.TouhouLittleMaidCompat;

import com.simibubi.create.foundation.item.ItemHelper;
import com.verr1.taov.blocks.naval_canteen.NavalCanteenBlockEntity;
import com.verr1.taov.entities.npcs.crew.BaseCrewNpc;
import com.verr1.taov.entities.npcs.crew.CrewProfession;
import com.verr1.taov.util.TaovCrewUtils;
import com.verr1.taov.util.VariableTicker;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.items.IItemHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(NavalCanteenBlockEntity.class)
public class NavalCanteenBlockEntityMixin {

    @Inject(method = "scheduleFeed", at = @At("HEAD"), cancellable = true, remap = false)
    private void ottotaov$useMaidAsChief(VariableTicker.TickCallback callback, CallbackInfo ci) {
        if (!TouhouLittleMaidCompat.isLoaded()) {
            return;
        }

        // This 300-tick value stands for all early exits; only a completed feed run overwrites it.
        callback.setCooldownTicks(300);
        NavalCanteenBlockEntity self = (NavalCanteenBlockEntity) (Object) this;
        if (!self.isOnShip()) {
            ci.cancel();
            return;
        }

        int workers = 0;
        int workerLevel = 0;
        BlockPos selfPos = self.m_58899_();

        for (BlockPos pos : self.workerPos) {
            if (selfPos.m_123333_(pos) > 64) {
                continue;
            }

            var aabb = self.getAABBofPos(pos);
            var crews = self.m_58904_().m_45976_(BaseCrewNpc.class, aabb);
            double effectiveLevel = -1.0D;

            // Same claiming rule as the other worker hooks: the first crew decides, an idle chief
            // is bound here, and maids count only at positions without crew.
            if (!crews.isEmpty()) {
                BaseCrewNpc crew = crews.get(0);
                if (crew.crewProperties.profession.equals(CrewProfession.CHIEF)) {
                    if (!crew.isWorking) {
                        crew.isWorking = true;
                        crew.workPos = pos;
                    }
                    if (pos.equals(crew.workPos)) {
                        effectiveLevel = TaovCrewUtils.getEvaluatedWorkLevel(crew.crewProperties);
                    }
                }
            } else if (TouhouLittleMaidCompat.findFirstMaid(self.m_58904_(), aabb) != null) {
                // A maid at an empty work position counts as a virtual chief
                effectiveLevel = TouhouLittleMaidCompat.getVirtualWorkerLevel();
            }

            if (effectiveLevel < 0.0D) {
                continue;
            }

            workers++;
            // Levels are truncated to int before summing, so 49.9 and 60.2 add up to 109; the cap
            // is checked after counting, so the loop stops right at the second worker.
            workerLevel += (int) effectiveLevel;
            if (workers >= 2) {
                break;
            }
        }

        if (workers <= 0) {
            ci.cancel();
            return;
        }

        AABB selfAabb = TouhouLittleMaidCompat.getShipAabb(self);
        // A null ship box ends the run before anyone is fed.
        if (selfAabb == null) {
            ci.cancel();
            return;
        }

        List<BaseCrewNpc> crewsOnShip = self.m_58904_().m_45976_(BaseCrewNpc.class, selfAabb);
        Optional<IItemHandler> invOpt = self.getAdjacentInventory();
        if (invOpt.isEmpty()) {
            ci.cancel();
            return;
        }

        // Integer division comes first: 109 over 2 workers gives 54, times 0.005 is 0.27.
        double multiplier = workerLevel / workers * 0.005D;
        IItemHandler inv = invOpt.get();
        for (BaseCrewNpc crew : crewsOnShip) {
            if (crew.crewProperties.saturation < 80.0D) {
                // Asks ItemHelper.extract for one item matching ItemStack::m_41614_ per hungry
                // crew, with its last argument false, and passes the returned stack to feed as it
                // is.
                ItemStack extracted = ItemHelper.extract(inv, ItemStack::m_41614_, 1, false);
                crew.feed(extracted, multiplier);
            }
        }

        // Example: 6 crews and 2 workers give 6 × 250 / 2 = 750 ticks; with no crews the count is
        // taken as 1, so 125 is raised to the 200 floor.
        int cooldown = Math.max(Math.max(crewsOnShip.size(), 1) * 250 / workers, 200);
        callback.setCooldownTicks(cooldown);
        ci.cancel();
    }
}
