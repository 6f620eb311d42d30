// Stand-in for TAOV's ShipHospitalBlockEntity: doctors at its work spots send hurt crew of the same ship to bed, heal
// sleepers and send healed crew back to their seats; scheduleFeed is the routine (run every server tick by a VariableTicker).
package com.verr1.taov.blocks.ship_hospital;

import com.simibubi.create.content.contraptions.actors.seat.SeatBlock;
import com.verr1.taov.blocks.CrewStationBlockEntity;
import com.verr1.taov.entities.npcs.crew.BaseCrewNpc;
import com.verr1.taov.entities.npcs.crew.CrewProfession;
import com.verr1.taov.util.TaovCrewUtils;
import com.verr1.taov.util.VariableTicker;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import org.valkyrienskies.core.impl.ShipBox;

public class ShipHospitalBlockEntity extends CrewStationBlockEntity {
    public ShipHospitalBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    protected void runRoutine(VariableTicker.TickCallback callback) {
        scheduleFeed(callback);
    }

    public void scheduleFeed(VariableTicker.TickCallback callback) {
        callback.setCooldownTicks(300);
        if (!isOnShip()) return;
        int[] claimed = claimWorkers(CrewProfession.DOCTOR, 2);
        int workers = claimed[0], levels = claimed[1];
        ShipBox box = aabb();
        if (workers == 0 || box == null) return;
        double multiplier = levels / workers * 0.008;
        List<BaseCrewNpc> crews = f_58857_.m_45976_(BaseCrewNpc.class,
                new AABB(box.minX(), box.minY(), box.minZ(), box.maxX(), box.maxY(), box.maxZ()));
        for (BaseCrewNpc crew : crews) {
            if (crew.crewProperties.profession.equals(CrewProfession.DOCTOR) || crew.workPos == null || crew.bedPos == null) continue;
            if (m_58899_().m_123333_(crew.workPos) > 128 || m_58899_().m_123333_(crew.bedPos) > 128) continue;
            boolean sleeping = crew.m_20089_() == Pose.SLEEPING;
            if (crew.m_21223_() < 20.0F && !sleeping) {
                if (TaovCrewUtils.isAvailableBed(f_58857_, crew.bedPos)) {
                    crew.sleepOnBed(f_58857_, crew.bedPos);
                    crew.isWorking = false;
                }
            } else if (sleeping) {
                crew.m_5634_((float) (multiplier * 10));
                if (crew.m_21223_() > crew.m_21233_() - 5.0F) {
                    crew.getUp(f_58857_);
                    crew.isWorking = true;
                    if (f_58857_.m_8055_(crew.workPos).m_60734_() instanceof SeatBlock
                            && f_58857_.m_45976_(BaseCrewNpc.class, getAABBofPos(crew.workPos)).isEmpty()) {
                        SeatBlock.sitDown(f_58857_, crew.workPos, crew);
                    }
                }
            }
        }
        callback.setCooldownTicks(Math.max(Math.max(crews.size(), 1) * 250 / workers, 200));
    }
}
