/*
 * Defines a frame block whose behaviour is driven by its ArmoredFrameBlockEntity. Using a block
 * item on the frame stores a validated fill state in that entity, breaking speed and explosion
 * resistance are then delegated to the fill, and when the frame is replaced by another block the
 * fill drops as an item. The COLOR state is set from the configured break count at placement
 * through colorFor.
 */
package cc.zenbevia.ottotaov.server.block;

import cc.zenbevia.ottotaov.ModConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The armored frame: a full-cube block that can be filled with another block, whose
 * breaking speed and blast resistance it then takes on. The {@link #COLOR} state reflects
 * how many breaks are left.
 */
public class ArmoredFrameBlock extends BaseEntityBlock {

    /** Derived from the remaining breaks: 0 for four or more .. 3 for one break left. */
    public static final IntegerProperty COLOR = IntegerProperty.m_61631_("color", 0, 3);

    public ArmoredFrameBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Default state before placement picks a colour; COLOR 0 means four or more breaks.
        m_49959_(f_49792_.m_61090_().m_61124_(COLOR, 0));
    }

    /**
     * Maps a break count into 0..3: 4 or more gives 0, 3 gives 1, 2 gives 2, 1 gives 3; a count of
     * 0 would give 4, outside the property's range, so callers must pass at least 1.
     */
    public static int colorFor(int remaining) {
        return remaining >= 4 ? 0 : 4 - remaining;
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Uses the configured default, matching the count a new block entity starts with; e.g. a
        // default of 2 places the frame with COLOR 2.
        return m_49966_().m_61124_(COLOR, colorFor(ModConfig.ARMORED_FRAME_DEFAULT_BREAKS.get()));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Registering COLOR is required; without it setting the property on any state would throw.
        builder.m_61104_(COLOR);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ArmoredFrameBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Both shapes are a full cube whatever the fill is, so the fill never changes hitboxes.
        return Shapes.m_83144_();
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83144_();
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Flag 3 notifies neighbours and sends the update to clients; the old and new state are
        // the same, so only a resync happens.
        if (level.m_7702_(pos) instanceof ArmoredFrameBlockEntity) {
            // Pushes the frame's current state to clients.
            level.m_7260_(pos, state, state, 3);
        }
    }

    /** Using a block item on an empty frame fills it with that block. */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = player.m_21120_(hand);
        // Non-block items pass so the held item's own use can run.
        if (!(stack.m_41720_() instanceof BlockItem blockItem)) return InteractionResult.PASS;
        // Only an empty frame, whose fill is air, accepts a fill; a filled frame cannot be
        // refilled this way.
        if (!(level.m_7702_(pos) instanceof ArmoredFrameBlockEntity frame)
                || !frame.getFill().m_60795_()) {
            return InteractionResult.PASS;
        }
        // Takes the block's default state, so placement-dependent properties of the item's block
        // are not carried over.
        BlockState fill = blockItem.m_40614_().m_49966_();
        if (!isValidFill(fill, level, pos)) return InteractionResult.PASS;
        // Only the server changes the fill and the stack; the client returns SUCCESS for the arm
        // swing and the server returns CONSUME.
        if (!level.f_46443_) {
            frame.setFill(fill);
            // Players with instant build, as in creative, keep their item.
            if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /**
     * A fill must be a full cube with an item form, without a block entity and without
     * fluid.
     */
    public static boolean isValidFill(BlockState fill, BlockGetter level, BlockPos pos) {
        // Rejects air, blocks with their own block entity, blocks with no item form, anything
        // holding fluid, and any state whose collision or outline shape is not a full block.
        return !fill.m_60795_()
                && !fill.m_155947_()
                && fill.m_60734_().m_5456_() != Items.f_41852_
                && fill.m_60819_().m_76178_()
                && Block.m_49916_(fill.m_60812_(level, pos))
                && Block.m_49916_(fill.m_60808_(level, pos));
    }

    /** Breaking speed and blast resistance mirror the contained fill. */
    @Override
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // An empty frame falls back to the frame's own block properties.
        if (level.m_7702_(pos) instanceof ArmoredFrameBlockEntity frame && !frame.getFill().m_60795_()) {
            return frame.getFill().m_60625_(player, level, pos);
        }
        return super.m_5880_(state, player, level, pos);
    }

    @Override
    public float getExplosionResistance(BlockState state, BlockGetter level, BlockPos pos, Explosion explosion) {
        // Explosion resistance is read from the fill at this position; an empty frame uses its own
        // resistance.
        if (level.m_7702_(pos) instanceof ArmoredFrameBlockEntity frame && !frame.getFill().m_60795_()) {
            return frame.getFill().getExplosionResistance(level, pos, explosion);
        }
        return super.getExplosionResistance(state, level, pos, explosion);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Contained fill drops when the frame is actually replaced by another block.
        if (!level.f_46443_ && !state.m_60713_(newState.m_60734_())
                && level.m_7702_(pos) instanceof ArmoredFrameBlockEntity frame
                && !frame.getFill().m_60795_()) {
            // Drops one item of the fill block; COLOR changes keep the same block, so they never
            // trigger this drop.
            m_49840_(level, pos, new ItemStack(frame.getFill().m_60734_()));
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }
}
