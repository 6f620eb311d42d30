/*
 * Takes over the ship hospital's scheduleFeed when Touhou Little Maid compatibility is loaded, so
 * maids can stand in as doctors. It scans the hospital's worker positions and counts at most two
 * workers: a DOCTOR crew at its own work position, or a maid where no crew stands. It then sends
 * wounded non-doctor crew on the ship to bed, heals those asleep in proportion to the doctors'
 * average level, and wakes and reseats those who have recovered. Once the compatibility check
 * passes, every path ends in ci.cancel(), so the hospital's own scheduleFeed body never runs.
 */
package cc.zenbevia.ottotaov.mixin.taov;

import cc.zenbevia.ottotaov.compat.TouhouLittleMaidCompat;

import com.simibubi.create.content.contraptions.actors.seat.SeatBlock;
import com.verr1.taov.blocks.ship_hospital.ShipHospitalBlockEntity;
import com.verr1.taov.entities.npcs.crew.BaseCrewNpc;
import com.verr1.taov.entities.npcs.crew.CrewProfession;
import com.verr1.taov.entities.npcs.crew.CrewProperties;
import com.verr1.taov.util.TaovCrewUtils;
import com.verr1.taov.util.VariableTicker;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ShipHospitalBlockEntity.class)
public class ShipHospitalBlockEntityMixin {

    @Inject(
            method = "scheduleFeed",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void ottotaov$useMaidAsDoctor(VariableTicker.TickCallback callback, CallbackInfo ci) {
        if (!TouhouLittleMaidCompat.isLoaded()) return;
        // The 300-tick cooldown is set before any early exit, so the off-ship, no-worker and
        // no-ship-box cases all try again after 300 ticks.
        callback.setCooldownTicks(300);

        ShipHospitalBlockEntity self = (ShipHospitalBlockEntity) (Object) this;
        if (!self.isOnShip()) {
            ci.cancel();
            return;
        }

        int workers = 0;
        int workerLevel = 0;
        BlockPos selfPos = self.m_58899_();

        for (BlockPos pos : self.workerPos) {
            // Worker positions more than 64 blocks from the hospital, by the BlockPos distance
            // call, are ignored.
            if (selfPos.m_123333_(pos) > 64) continue;

            AABB box = self.getAABBofPos(pos);

            List<BaseCrewNpc> crews = self.m_58904_().m_45976_(BaseCrewNpc.class, box);
            double workLevel = -1.0;

            if (!crews.isEmpty()) {
                // Only the first crew found in the box counts; any others standing there are
                // ignored.
                BaseCrewNpc crew = crews.get(0);
                if (!crew.crewProperties.profession.equals(CrewProfession.DOCTOR)) {
                    // Not a doctor — skip this position entirely
                    workLevel = -1.0;
                } else {
                    // An idle doctor claims this position as its work position. A doctor already
                    // working elsewhere fails the workPos check below, so one doctor cannot be
                    // counted at two positions.
                    if (!crew.isWorking) {
                        crew.isWorking = true;
                        crew.workPos = pos;
                    }
                    workLevel = pos.equals(crew.workPos) ? TaovCrewUtils.getEvaluatedWorkLevel(crew.crewProperties) : -1.0;
                }
            } else {
                // A maid counts only where no crew stands at all, so a non-doctor crew on the spot
                // hides a maid there.
                if (TouhouLittleMaidCompat.findFirstMaid(self.m_58904_(), box) != null) {
                    workLevel = TouhouLittleMaidCompat.getVirtualWorkerLevel();
                }
            }

            if (workLevel < 0) continue;

            workers++;
            // The cast truncates each level, so 2.7 adds 2.
            workerLevel += (int) workLevel;

            if (workers >= 2) break;
        }

        if (workers <= 0) {
            ci.cancel();
            return;
        }

        AABB selfBox = TouhouLittleMaidCompat.getShipAabb(self);
        if (selfBox == null) {
            ci.cancel();
            return;
        }

        List<BaseCrewNpc> crewsOnShip = self.m_58904_().m_45976_(BaseCrewNpc.class, selfBox);
        // Integer division runs before the scaling. For levels 3 and 4 this gives 7 / 2 = 3, then
        // 3 * 0.008 = 0.024, which heals 0.24 per sleeper per run at the heal step below.
        double multiplier = workerLevel / workers * 0.008;

        for (BaseCrewNpc crew : crewsOnShip) {
            CrewProperties property = crew.crewProperties;

            if (property.profession.equals(CrewProfession.DOCTOR)) continue;

            // Crew whose work position or bed is more than 128 blocks away are left alone.
            if (self.m_58899_().m_123333_(crew.workPos) > 128
                    || self.m_58899_().m_123333_(crew.bedPos) > 128) continue;

            // A crew below 20 health who is awake goes to bed and stops working only if its bed is
            // available. Otherwise it stays up and is checked again on the next run.
            if (crew.m_21223_() < 20.0F && crew.m_20089_() != Pose.SLEEPING) {
                if (TaovCrewUtils.isAvailableBed(self.m_58904_(), crew.bedPos)) {
                    crew.sleepOnBed(self.m_58904_(), crew.bedPos);
                    crew.isWorking = false;
                }
            } else if (crew.m_20089_() == Pose.SLEEPING) {
                crew.m_5634_((float) (multiplier * 10));
                // A sleeper gets up once health exceeds max minus 5. With a maximum of 20, it must
                // be above 15.
                if (crew.m_21223_() > crew.m_21233_() - 5.0F) {
                    crew.getUp(self.m_58904_());
                    crew.isWorking = true;
                    // A recovered crew whose work position is a seat sits back down, but only when
                    // nobody already occupies that seat.
                    if (self.m_58904_().m_8055_(crew.workPos).m_60734_() instanceof SeatBlock) {
                        List<BaseCrewNpc> crewAtSeat = self.m_58904_().m_45976_(
                                BaseCrewNpc.class,
                                self.getAABBofPos(crew.workPos)
                        );
                        if (crewAtSeat.isEmpty()) {
                            SeatBlock.sitDown(self.m_58904_(), crew.workPos, crew);
                        }
                    }
                }
            }
        }

        // The next cooldown scales with crew count and shrinks with more workers, never below 200.
        // For example, 10 crew and 2 workers give 10 * 250 / 2 = 1250, while 1 crew and 2 workers
        // give 125, which is raised to 200.
        int cooldown = Math.max(Math.max(crewsOnShip.size(), 1) * 250 / workers, 200);
        callback.setCooldownTicks(cooldown);
        ci.cancel();
    }
}
