// Stand-in for Create's ArmInteractionPointType: registered kinds of blocks a mechanical arm can use.
package com.simibubi.create.content.kinetics.mechanicalArm;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ArmInteractionPointType {
    private static final Map<ResourceLocation, ArmInteractionPointType> TYPES = new LinkedHashMap<>();
    protected final ResourceLocation id;

    public ArmInteractionPointType(ResourceLocation id) {
        this.id = id;
    }

    /** Throws on a second type with the same id. */
    public static void register(ArmInteractionPointType type) {
        if (TYPES.putIfAbsent(type.id, type) != null)
            throw new IllegalArgumentException("Duplicate arm interaction point type: " + type.id);
    }

    public static ArmInteractionPointType get(ResourceLocation id) {
        return TYPES.get(id);
    }

    /** The highest-priority registered type that accepts the block, or null. */
    public static ArmInteractionPointType getPrimaryType(Level level, BlockPos pos, BlockState state) {
        ArmInteractionPointType best = null;
        for (ArmInteractionPointType t : TYPES.values())
            if (t.canCreatePoint(level, pos, state) && (best == null || t.getPriority() > best.getPriority())) best = t;
        return best;
    }

    public final ResourceLocation getId() {
        return id;
    }

    public abstract boolean canCreatePoint(Level level, BlockPos pos, BlockState state);

    public abstract ArmInteractionPoint createPoint(Level level, BlockPos pos, BlockState state);

    public int getPriority() {
        return 0;
    }
}
