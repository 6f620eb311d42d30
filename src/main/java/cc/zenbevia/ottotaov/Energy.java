package cc.zenbevia.ottotaov;

import net.minecraftforge.energy.EnergyStorage;

/**
 * Forge energy storage that the owning block entity can also drain and set directly, whatever
 * maxExtract allows outside callers.
 */
public class Energy extends EnergyStorage {
    public Energy(int capacity, int maxReceive, int maxExtract) {
        super(capacity, maxReceive, maxExtract);
    }

    public Energy(int capacity, int maxReceive, int maxExtract, int energy) {
        super(capacity, maxReceive, maxExtract, energy);
    }

    /** Internal use: draws up to amount, never below 0. */
    public void consumeEnergy(int amount) {
        this.energy = Math.max(0, this.energy - amount);
    }

    /** Clamped to 0..capacity. */
    public void setEnergy(int energy) {
        this.energy = Math.max(0, Math.min(this.capacity, energy));
    }
}
