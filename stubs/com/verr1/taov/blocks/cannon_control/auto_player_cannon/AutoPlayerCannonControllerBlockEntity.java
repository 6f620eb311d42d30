// Stand-in for TAOV's AutoPlayerCannonControllerBlockEntity: a cannon controller worked by gunner crew at its work
// spots; updateStressValue (run by a VariableTicker while running) sets rotation speed, accuracy and reload time.
package com.verr1.taov.blocks.cannon_control.auto_player_cannon;

import com.verr1.taov.blocks.cannon_control.CannonControllerBlockEntity;
import com.verr1.taov.blocks.cannon_control.player_cannon_control.PlayerCannonControllerKineticPortalBlockEntity;
import com.verr1.taov.entities.npcs.crew.CrewProfession;
import com.verr1.taov.foundation.constants.TaovNetKeys;
import com.verr1.taov.util.TaovCrewUtils;
import com.verr1.taov.util.VariableTicker;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class AutoPlayerCannonControllerBlockEntity extends CannonControllerBlockEntity {
    public final List<BlockPos> workerPos = new ArrayList<>();
    protected final VariableTicker stressWorker = new VariableTicker(this::updateStressValue);
    protected double shootRange = 256, accuracy = 6.4, reloadTime = 8;
    protected int connections;

    public AutoPlayerCannonControllerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        registerDouble(this::getShootRange, this::setShootRange, TaovNetKeys.SHOOT_RANGE);
        registerInt(this::getConnections, this::setConnections, TaovNetKeys.CONNECTIONS);
    }

    @Override
    protected void tickAI() {
        connections = getLinks().getLinkSize();
        stressWorker.tick();
    }

    /** Box in which a crew member stands to work the spot at pos. */
    public AABB getAABBofPos(BlockPos pos) {
        return new AABB(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pos.m_123341_() + 1, pos.m_123342_() + 2, pos.m_123343_() + 1);
    }

    public void updateStressValue(VariableTicker.TickCallback callback) {
        callback.setCooldownTicks(200);
        if (!running()) return;
        setShootRange(getAutoFiringShootRange());
        double stress = m_58904_().m_7702_(m_58899_().m_7495_()) instanceof PlayerCannonControllerKineticPortalBlockEntity portal
                ? Math.abs(portal.calculateStressApplied() * portal.getSpeed()) : 0;
        if (stress < 8192) {
            setRotationSpeed(0);
            return;
        }
        int workers = 0;
        double acc = 0, rel = 0;
        for (BlockPos pos : workerPos) {
            if (m_58899_().m_123333_(pos) > 64) continue;
            if (workers >= 4) break;
            double level = TaovCrewUtils.claimWorker(m_58904_(), pos, getAABBofPos(pos), CrewProfession.GUNNER);
            if (level < 0) continue;
            workers++;
            acc += level / 100.0 * 9.2;
            rel += level / 100.0 * 2.0;
        }
        if (workers == 0) {
            setRotationSpeed(0);
            return;
        }
        int div = Math.max(2, getConnections());
        setAccuracy(Math.max(1.8, 1.8 + (4.6 - acc / div)));
        setReloadTime(Math.max(1.2, 1.2 + (1.0 - rel / div)) * 2.5 * getMaxReloadTime());
        setRotationSpeed(Math.min((int) (stress / 56.0 / div), 128));
    }

    public double getShootRange() { return shootRange; }
    public void setShootRange(double range) { this.shootRange = range; }
    public double getAccuracy() { return accuracy; }
    public void setAccuracy(double accuracy) { this.accuracy = accuracy; }
    public double getReloadTime() { return reloadTime; }
    public void setReloadTime(double reloadTime) { this.reloadTime = reloadTime; }
    public int getConnections() { return connections; }
    public void setConnections(int connections) { this.connections = connections; }

    @Override
    protected void write(CompoundTag tag, boolean clientPacket) {
        super.write(tag, clientPacket);
        tag.m_128388_("WorkerPos", workerPos.stream().mapToLong(BlockPos::m_121878_).toArray());
        tag.m_128347_("Accuracy", accuracy);
        tag.m_128347_("ReloadTime", reloadTime);
    }

    @Override
    protected void read(CompoundTag tag, boolean clientPacket) {
        super.read(tag, clientPacket);
        workerPos.clear();
        for (long l : tag.m_128467_("WorkerPos")) workerPos.add(BlockPos.m_122022_(l));
        accuracy = tag.m_128459_("Accuracy");
        reloadTime = tag.m_128459_("ReloadTime");
    }
}
