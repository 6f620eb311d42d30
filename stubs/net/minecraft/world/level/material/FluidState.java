// Stand-in for Minecraft's net.minecraft.world.level.material.FluidState: empty, or the fluid a block holds.
package net.minecraft.world.level.material;

public class FluidState {
    /**
     * Only two fixed states exist here, while Minecraft's fluid states carry level and falling
     * values.
     */
    public static final FluidState EMPTY = new FluidState("minecraft:empty");
    public static final FluidState WATER = new FluidState("minecraft:water");

    private final String fluidId;

    private FluidState(String fluidId) { this.fluidId = fluidId; }

    public boolean m_76178_() { return this == EMPTY; }
    public String fluidId() { return fluidId; }
    @Override public String toString() { return "FluidState{" + fluidId + "}"; }
}
