/*
 * Powered sonar that detects torpedo projectiles heading towards it. Each server tick, while it
 * has no redstone signal and enough energy, it pays energy equal to its scan range. Every eleventh
 * tick it scans for torpedoes. The results and settings are kept in fields that the menu reads
 * through a five-value ContainerData. Only the range can be set through that data, and it is
 * clamped. Energy is offered to neighbours through the Forge energy capability, and energy, range
 * and the running flag are saved to NBT.
 */
package cc.zenbevia.ottotaov.server.block;

import cc.zenbevia.ottotaov.Energy;
import cc.zenbevia.ottotaov.init.ModBlockEntity;
import cc.zenbevia.ottotaov.utils.VSShipCoordinateUtils;

import com.cainiao1053.cbcmoreshells.munitions.big_cannon.AbstractCannonTorpedoProjectile;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;

public class PassiveSonarBlockEntity extends BlockEntity {
    private static final int MAX_ENERGY = 16_000;
    private static final int MIN_RANGE = 32;
    private static final int MAX_RANGE = 256;
    /**
     * After a scan the counter is set to 10 and counted down over 10 ticks, so a scan runs once
     * every 11 ticks while powered.
     */
    private static final int SCAN_COOLDOWN_TICKS = 10;

    /**
     * Starts with a full store.
     */
    private final Energy energy = new Energy(MAX_ENERGY, MAX_ENERGY, 0, 0);
    private final LazyOptional<IEnergyStorage> energyCap = LazyOptional.of(() -> energy);

    private int scanRange = 128;
    private int scanCooldown;
    /**
     * Number of torpedoes found by the last scan; it is cleared whenever the sonar stops.
     */
    private long detectedCount;
    private boolean running;

    /**
     * Reads the live fields on each call, so the menu always sees the current values.
     */
    private final ContainerData menuData = new PassiveSonarData();

    public PassiveSonarBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntity.PASSIVE_SONAR.get(), pos, state);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, PassiveSonarBlockEntity be) {
        if (level.m_5776_()) {
            return;
        }

        // A redstone signal switches the sonar off
        if (level.m_276867_(pos)) {
            be.stopRunning();
            return;
        }

        // Energy cost per tick equals the scan range
        int cost = be.scanRange;
        if (be.energy.getEnergyStored() < cost) {
            be.stopRunning();
            return;
        }
        // Energy is paid every tick, including cooldown ticks, not only on scan ticks.
        be.energy.consumeEnergy(cost);
        be.m_6596_();
        be.setRunning(true);

        if (be.scanCooldown > 0) {
            be.scanCooldown--;
            return;
        }

        be.scanCooldown = SCAN_COOLDOWN_TICKS;

        // Scanning starts from the block entity's world position as given by
        // VSShipCoordinateUtils, not its block position.
        Vec3 worldPos = VSShipCoordinateUtils.getBlockEntityWorldPos(be);
        double cx = worldPos.f_82479_;
        double cy = worldPos.f_82480_;
        double cz = worldPos.f_82481_;

        double range = be.scanRange;
        // The cube only narrows the search; the filter below applies the smaller
        // Manhattan-distance shape inside it.
        AABB box = new AABB(cx - range, cy - range, cz - range,
                cx + range, cy + range, cz + range);

        // Only torpedoes moving towards the sonar within the Manhattan range are detected
        List<AbstractCannonTorpedoProjectile> torpedoes =
                level.
                        m_6443_(AbstractCannonTorpedoProjectile.class, box, torpedo -> {
                    Vec3 torpVel = torpedo.m_20184_();
                    Vec3 torpDistVec = new Vec3(
                            torpedo.m_20185_() - cx,
                            torpedo.m_20186_() - cy,
                            torpedo.m_20189_() - cz);
                    // A negative dot product of velocity and the sonar-to-torpedo offset means it
                    // is closing in; a torpedo at rest gives 0 and is not counted.
                    boolean approaching = vecDot(torpVel, torpDistVec) < 0;
                    // Example with range 128: an offset of (100, 100, 0) is inside the cube but
                    // has a Manhattan distance of 200, so it is rejected; an offset of (60, 40,
                    // 20) sums to 120 and passes.
                    return approaching && (Math.abs(torpDistVec.f_82479_) + Math.abs(torpDistVec.f_82480_) + Math.abs(torpDistVec.f_82481_)) <= range;
                });

        be.detectedCount = torpedoes.size();
        be.m_6596_();

        for (AbstractCannonTorpedoProjectile torp : torpedoes) {
            torp.m_146915_(true);
        }
    }

    /**
     * Plain three-component dot product, used only for the approach test.
     */
    private static double vecDot(Vec3 a, Vec3 b) {
        return a.f_82479_ * b.f_82479_ + a.f_82480_ * b.f_82480_ + a.f_82481_ * b.f_82481_;
    }

    public ContainerData getMenuData() {
        return menuData;
    }

    public int getScanRange() {
        return scanRange;
    }

    public void setScanRange(int range) {
        // Clamped to 32..256, so 10 becomes 32 and 1000 becomes 256.
        this.scanRange = Math.max(MIN_RANGE, Math.min(MAX_RANGE, range));
        m_6596_();
    }

    public int getEnergyStored() {
        return energy.getEnergyStored();
    }

    public int getMaxEnergy() {
        return MAX_ENERGY;
    }

    /**
     * Marks the entity changed only on a real transition, so a sonar that is already running isn't
     * marked for this on every tick.
     */
    private void setRunning(boolean running) {
        if (this.running != running) {
            this.running = running;
            m_6596_();
        }
    }

    private void stopRunning() {
        // All three fields are reset every time, but the entity is only marked changed when one of
        // them was non-zero or true.
        boolean changed = running || detectedCount != 0 || scanCooldown != 0;
        this.running = false;
        this.detectedCount = 0;
        this.scanCooldown = 0;
        if (changed) {
            m_6596_();
        }
    }

    @Override
    public void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("Energy", energy.getEnergyStored());
        tag.m_128405_("ScanRange", scanRange);
        // The detected count and the cooldown are not saved, so after loading the next powered
        // tick scans at once.
        tag.m_128379_("Running", running);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Without an Energy tag the store keeps its current amount.
        if (tag.m_128441_("Energy")) {
            energy.setEnergy(tag.m_128451_("Energy"));
        }
        // A missing ScanRange reads as 0, which is below the minimum and resets the range to 128,
        // as does any out-of-range value.
        this.scanRange = tag.m_128451_("ScanRange");
        if (this.scanRange < MIN_RANGE || this.scanRange > MAX_RANGE) {
            this.scanRange = 128;
        }
        this.running = tag.m_128471_("Running");
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (cap == ForgeCapabilities.ENERGY) {
            // The same holder is returned for every side, including null.
            return energyCap.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Invalidates the shared holder so neighbours stop using it once the block entity's
        // capabilities are dropped.
        energyCap.invalidate();
    }

    private final class PassiveSonarData implements ContainerData {
        @Override
        public int m_6413_(int index) {
            // Indices: 0 range, 1 stored energy, 2 maximum energy, 3 detected count (cast from
            // long), 4 running as 1 or 0; any other index reads 0.
            return switch (index) {
                case 0 -> scanRange;
                case 1 -> energy.getEnergyStored();
                case 2 -> MAX_ENERGY;
                case 3 -> (int) detectedCount;
                case 4 -> running ? 1 : 0;
                default -> 0;
            };
        }

        @Override
        public void m_8050_(int index, int value) {
            // Only the range can be written; writes to other indices are ignored, and the value
            // goes through the clamping setter.
            if (index == 0) {
                setScanRange(value);
            }
        }

        @Override
        public int m_6499_() {
            return 5;
        }
    }
}
