// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockBehaviour: the overridable block behaviour
// (use, onPlace/onRemove, neighbour changes, shapes, scheduled tick, destroy progress) and the block Properties.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public Properties properties() { return properties; }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {}

    /** Default: the block entity goes when the block changes to another block. */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        if (state.m_155947_() && !state.m_60713_(newState.m_60734_())) level.m_46747_(pos);
    }

    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean moving) {}

    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}

    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.isAir || properties.liquid ? Shapes.m_83040_() : Shapes.m_83144_();
    }

    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.hasCollision ? m_5940_(state, level, pos, context) : Shapes.m_83040_();
    }

    /**
     * The player's tool and dig speed are ignored, so each tick's progress is 1 / hardness / 100
     * when requiresCorrectTool is set and 1 / hardness / 30 otherwise, as for a bare hand in
     * Minecraft; stone at 1.5 gives 1 / 1.5 / 100, about 0.0067.
     */
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        float hardness = properties.destroyTime;
        if (hardness < 0) return 0;
        // Any negative hardness returns 0 here, while Minecraft tests only for -1; a hardness of 0
        // returns 1, where Minecraft's division gives infinity.
        if (hardness == 0) return 1;
        return 1.0F / hardness / (properties.requiresCorrectTool ? 100 : 30);
    }

    public float m_7325_() { return properties.explosionResistance; }
    public float m_155943_() { return properties.destroyTime; }

    public static class Properties {
        float destroyTime, explosionResistance;
        boolean hasCollision = true, canOcclude = true, isAir, liquid, requiresCorrectTool;
        ToIntFunction<BlockState> lightEmission = s -> 0;

        public static Properties m_284310_() { return new Properties(); }

        public static Properties m_60926_(BlockBehaviour block) {
            Properties o = block.properties, p = new Properties();
            p.destroyTime = o.destroyTime; p.explosionResistance = o.explosionResistance;
            p.hasCollision = o.hasCollision; p.canOcclude = o.canOcclude; p.isAir = o.isAir; p.liquid = o.liquid;
            p.requiresCorrectTool = o.requiresCorrectTool; p.lightEmission = o.lightEmission;
            return p;
        }

        public Properties m_60955_() { canOcclude = false; return this; }
        public Properties m_60910_() { hasCollision = false; canOcclude = false; return this; }
        public Properties m_155954_(float t) { destroyTime = t; return this; }
        public Properties m_155956_(float r) { explosionResistance = Math.max(0, r); return this; }
        public Properties m_60913_(float t, float r) { return m_155954_(t).m_155956_(r); }
        public Properties m_60978_(float t) { return m_60913_(t, t); }
        public Properties m_60999_() { requiresCorrectTool = true; return this; }
        public Properties m_60953_(ToIntFunction<BlockState> light) { lightEmission = light; return this; }
        public Properties m_60996_() { isAir = true; return this; }
        /** Marks a fluid block (its state reports a non-empty fluid state). */
        public Properties liquid() { liquid = true; return this; }
    }
}
