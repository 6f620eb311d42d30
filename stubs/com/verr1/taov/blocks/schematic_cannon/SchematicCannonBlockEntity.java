// Stand-in for TAOV's SchematicCannonBlockEntity: mechanics at its work spots let it re-place the blocks of its current
// repair routine; scheduleRoutine is the routine (run every server tick by a VariableTicker).
package com.verr1.taov.blocks.schematic_cannon;

import com.simibubi.create.AllSoundEvents;
import com.verr1.taov.blocks.CrewStationBlockEntity;
import com.verr1.taov.entities.npcs.crew.CrewProfession;
import com.verr1.taov.util.TaovCrewUtils;
import com.verr1.taov.util.VariableTicker;
import java.util.ArrayDeque;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class SchematicCannonBlockEntity extends CrewStationBlockEntity {
    private RepairRoutine currentManualRoutine;
    private int blocksRepaired;

    public SchematicCannonBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** Starts a repair routine that will place these states at these positions, in order. */
    public void startRepair(Map<BlockPos, BlockState> blocks) {
        currentManualRoutine = new RepairRoutine();
        blocks.forEach((p, s) -> currentManualRoutine.queue.add(Map.entry(p, s)));
    }

    public boolean hasRoutine() {
        return currentManualRoutine != null;
    }

    @Override
    protected void runRoutine(VariableTicker.TickCallback callback) {
        scheduleRoutine(callback);
    }

    public void scheduleRoutine(VariableTicker.TickCallback callback) {
        callback.setCooldownTicks(60);
        if (currentManualRoutine == null) return;
        int cooldown = 0, workers = 0;
        for (BlockPos pos : workerPos) {
            if (m_58899_().m_123333_(pos) > 64) continue;
            double level = TaovCrewUtils.claimWorker(f_58857_, pos, getAABBofPos(pos), CrewProfession.MECHANIC);
            if (level < 0) continue;
            workers++;
            cooldown += (int) ((125.0 - level) * 1.1);
            if (workers >= 5) break;
        }
        if (workers > 0) {
            repairNextBlock(workers);
            f_58857_.m_5594_(null, m_58899_(), AllSoundEvents.SCHEMATICANNON_LAUNCH_BLOCK.getMainEvent(), SoundSource.NEUTRAL, 2.0F, 1.0F);
        } else {
            currentManualRoutine = null;
        }
        callback.setCooldownTicks(Math.max(cooldown / Math.max(workers, 1), 30));
    }

    /** Places up to {@code count} blocks of the routine that differ from the level; ends the routine when done. */
    public void repairNextBlock(int count) {
        if (currentManualRoutine == null) return;
        while (count > 0 && !currentManualRoutine.queue.isEmpty()) {
            Map.Entry<BlockPos, BlockState> next = currentManualRoutine.queue.poll();
            if (f_58857_.m_8055_(next.getKey()).equals(next.getValue())) continue;
            f_58857_.m_7731_(next.getKey(), next.getValue(), 3);
            blocksRepaired++;
            count--;
        }
        if (currentManualRoutine.queue.isEmpty()) currentManualRoutine = null;
        m_6596_();
    }

    public static class RepairRoutine {
        final ArrayDeque<Map.Entry<BlockPos, BlockState>> queue = new ArrayDeque<>();
    }
}
