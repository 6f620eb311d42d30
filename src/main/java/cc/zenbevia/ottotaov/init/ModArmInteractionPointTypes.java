package cc.zenbevia.ottotaov.init;

import cc.zenbevia.ottotaov.OttoTaov;
import cc.zenbevia.ottotaov.server.block.MissileLauncherBlock;

import com.simibubi.create.content.kinetics.mechanicalArm.ArmInteractionPoint;
import com.simibubi.create.content.kinetics.mechanicalArm.ArmInteractionPointType;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Create mechanical arm interaction points for the mod's blocks. The missile launchers (base, flap
 * and top) expose an item handler that accepts one missile into an empty slot, so an arm can load
 * them through a plain interaction point.
 */
public final class ModArmInteractionPointTypes {
    public static final MissileLauncherType MISSILE_LAUNCHER =
            register(new MissileLauncherType(new ResourceLocation(OttoTaov.MODID, "missile_launcher")));

    private ModArmInteractionPointTypes() {
    }

    private static <T extends ArmInteractionPointType> T register(T type) {
        ArmInteractionPointType.register(type);
        return type;
    }

    /**
     * Called once while the mod is constructed: loading this class registers the types above.
     * Only the types are created now; the block check runs when an arm targets a block, so no
     * registry entry is read here.
     */
    public static void init() {
    }

    public static class MissileLauncherType extends ArmInteractionPointType {
        public MissileLauncherType(ResourceLocation id) {
            super(id);
        }

        @Override
        public boolean canCreatePoint(Level level, BlockPos pos, BlockState state) {
            // The flap and top launchers extend MissileLauncherBlock.
            return state.m_60734_() instanceof MissileLauncherBlock;
        }

        @Override
        public ArmInteractionPoint createPoint(Level level, BlockPos pos, BlockState state) {
            return new ArmInteractionPoint(this, level, pos, state);
        }
    }
}
