// Stand-in helper shared by TAOV's crew-worked block entities (canteen, hospital, schematic cannon): work spots,
// the ship the block is on, and a VariableTicker routine run every server tick.
package com.verr1.taov.blocks;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.verr1.taov.entities.npcs.crew.CrewProfession;
import com.verr1.taov.util.TaovCrewUtils;
import com.verr1.taov.util.VariableTicker;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import org.valkyrienskies.core.api.ships.Ship;
import org.valkyrienskies.core.impl.ShipBox;
import org.valkyrienskies.mod.common.VSGameUtilsKt;

public abstract class CrewStationBlockEntity extends SmartBlockEntity {
    /** Work spots where crew stand (set by a run or test; saved). */
    public final List<BlockPos> workerPos = new ArrayList<>();
    private VariableTicker routine;

    protected CrewStationBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    protected abstract void runRoutine(VariableTicker.TickCallback callback);

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    @Override
    public void tick() {
        super.tick();
        if (f_58857_ == null || f_58857_.m_5776_()) return;
        if (routine == null) routine = new VariableTicker(this::runRoutine);
        routine.tick();
    }

    /** Claims up to max crew of the profession at the work spots within 64 blocks: {how many, their summed levels}. */
    protected int[] claimWorkers(CrewProfession profession, int max) {
        int workers = 0, levels = 0;
        for (BlockPos pos : workerPos) {
            if (m_58899_().m_123333_(pos) > 64) continue;
            double level = TaovCrewUtils.claimWorker(f_58857_, pos, getAABBofPos(pos), profession);
            if (level < 0) continue;
            workers++;
            levels += (int) level;
            if (workers >= max) break;
        }
        return new int[] {workers, levels};
    }

    public AABB getAABBofPos(BlockPos pos) {
        return new AABB(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pos.m_123341_() + 1, pos.m_123342_() + 2, pos.m_123343_() + 1);
    }

    public Ship getShipOn() {
        return VSGameUtilsKt.getShipManagingPos(f_58857_, m_58899_());
    }

    public boolean isOnShip() {
        return getShipOn() != null;
    }

    /** World box of the ship this block is on, or null. */
    public ShipBox aabb() {
        Ship ship = getShipOn();
        return ship == null ? null : ship.getWorldAABB();
    }

    @Override
    protected void write(CompoundTag tag, boolean clientPacket) {
        super.write(tag, clientPacket);
        tag.m_128388_("WorkerPos", workerPos.stream().mapToLong(BlockPos::m_121878_).toArray());
    }

    @Override
    protected void read(CompoundTag tag, boolean clientPacket) {
        super.read(tag, clientPacket);
        workerPos.clear();
        for (long l : tag.m_128467_("WorkerPos")) workerPos.add(BlockPos.m_122022_(l));
    }
}
