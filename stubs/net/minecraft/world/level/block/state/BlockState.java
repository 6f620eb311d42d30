// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState: a block with property values, and the
// state-level calls that forward to the block.
package net.minecraft.world.level.block.state;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState extends StateHolder<Block, BlockState> {
    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) { super(owner, values); }

    public Block m_60734_() { return owner; }
    public boolean m_60713_(Block block) { return owner == block; }
    public boolean m_60795_() { return owner.properties().isAir; }
    public boolean m_155947_() { return owner instanceof EntityBlock; }
    /** getLightEmission */
    public int m_60791_() { return owner.properties().lightEmission.applyAsInt(this); }
    /**
     * Any block marked liquid reports water here, whereas Minecraft asks the block for its own
     * fluid state.
     */
    public FluidState m_60819_() { return owner.properties().liquid ? FluidState.WATER : FluidState.EMPTY; }
    /**
     * Replaceability comes only from air or liquid here, where Minecraft reads a replaceable flag
     * set in the block's Properties.
     */
    public boolean m_247087_() { return m_60795_() || owner.properties().liquid; }

    public VoxelShape m_60651_(BlockGetter level, BlockPos pos, CollisionContext ctx) { return owner.m_5940_(this, level, pos, ctx); }
    public VoxelShape m_60808_(BlockGetter level, BlockPos pos) { return m_60651_(level, pos, CollisionContext.m_82749_()); }
    public VoxelShape m_60742_(BlockGetter level, BlockPos pos, CollisionContext ctx) { return owner.m_5939_(this, level, pos, ctx); }
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return m_60742_(level, pos, CollisionContext.m_82749_()); }

    public float m_60800_(BlockGetter level, BlockPos pos) { return owner.m_155943_(); }
    public float m_60625_(Player player, BlockGetter level, BlockPos pos) { return owner.m_5880_(this, player, level, pos); }
    public float getExplosionResistance(BlockGetter level, BlockPos pos, Explosion explosion) {
        return owner.getExplosionResistance(this, level, pos, explosion);
    }

    public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return owner.m_6227_(this, level, hit.m_82425_(), player, hand, hit);
    }
    public void m_60753_(Level level, BlockPos pos, BlockState newState, boolean moving) { owner.m_6810_(this, level, pos, newState, moving); }
    public void m_60696_(Level level, BlockPos pos, BlockState oldState, boolean moving) { owner.m_6807_(this, level, pos, oldState, moving); }
    public void m_60690_(Level level, BlockPos pos, Block from, BlockPos fromPos, boolean moving) {
        owner.m_6861_(this, level, pos, from, fromPos, moving);
    }
    public void m_222963_(ServerLevel level, BlockPos pos, RandomSource random) { owner.m_213897_(this, level, pos, random); }
}
