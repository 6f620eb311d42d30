// Stand-in for TAOV's TaovCrewUtils: a crew member's effective work level, bed checks, and the work-spot claim the crew stations share.
package com.verr1.taov.util;

import com.verr1.taov.entities.npcs.crew.BaseCrewNpc;
import com.verr1.taov.entities.npcs.crew.CrewProfession;
import com.verr1.taov.entities.npcs.crew.CrewProperties;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public final class TaovCrewUtils {
    private TaovCrewUtils() {
    }

    /** The crew's level, halved while hungry (saturation below 20). */
    public static double getEvaluatedWorkLevel(CrewProperties properties) {
        return properties.level * (properties.saturation < 20.0 ? 0.5 : 1.0);
    }

    /** A bed is available when there is a block there and no crew member sleeps on it. */
    public static boolean isAvailableBed(Level level, BlockPos pos) {
        if (pos == null || level.m_8055_(pos).m_60795_()) return false;
        List<BaseCrewNpc> sleepers = level.m_45976_(BaseCrewNpc.class, new AABB(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                pos.m_123341_() + 1, pos.m_123342_() + 1.5, pos.m_123343_() + 1));
        return sleepers.stream().noneMatch(c -> c.m_20089_() == Pose.SLEEPING && pos.equals(c.bedPos));
    }

    /**
     * The work level that the first crew member in {@code box} brings to work spot {@code pos} for this profession:
     * an idle one claims the spot; -1 when nobody suitable works there.
     */
    public static double claimWorker(Level level, BlockPos pos, AABB box, CrewProfession profession) {
        List<BaseCrewNpc> crews = level.m_45976_(BaseCrewNpc.class, box);
        if (crews.isEmpty()) return -1;
        BaseCrewNpc crew = crews.get(0);
        if (!crew.crewProperties.profession.equals(profession)) return -1;
        if (!crew.isWorking) {
            crew.isWorking = true;
            crew.workPos = pos;
        }
        return pos.equals(crew.workPos) ? getEvaluatedWorkLevel(crew.crewProperties) : -1;
    }
}
