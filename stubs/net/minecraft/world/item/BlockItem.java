// Stand-in for Minecraft's net.minecraft.world.item.BlockItem: places its block (getStateForPlacement, setBlock,
// the stack's "BlockEntityTag" loaded into the new block entity, setPlacedBy, one item used up).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Places its block's placement state directly; unlike Minecraft, this stub skips the survival and
 * collision check, BlockStateTag, place sound, game event and placement trigger.
 */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    /** getBlock */
    public Block m_40614_() { return block; }

    @Override
    public String m_5524_() { return block.m_7705_(); }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        return m_40576_(new BlockPlaceContext(context));
    }

    /** place */
    public InteractionResult m_40576_(BlockPlaceContext context) {
        if (!context.m_7059_()) return InteractionResult.FAIL;
        BlockState state = m_5965_(context);
        if (state == null) return InteractionResult.FAIL;
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        if (!level.m_7731_(pos, state, 11)) return InteractionResult.FAIL;
        Player player = context.m_43723_();
        ItemStack stack = context.m_43722_();
        BlockState placed = level.m_8055_(pos);
        if (placed.m_60713_(state.m_60734_())) {
            m_40582_(level, player, pos, stack);
            placed.m_60734_().m_6402_(level, pos, placed, player, stack);
        }
        if (player == null || !player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.m_19078_(level.m_5776_());
    }

    /** getPlacementState */
    protected BlockState m_5965_(BlockPlaceContext context) {
        return block.m_5573_(context);
    }

    /** updateCustomBlockEntityTag: on the server, merges the stack's BlockEntityTag into the new block entity and loads it. */
    public static boolean m_40582_(Level level, Player player, BlockPos pos, ItemStack stack) {
        if (level.m_5776_()) return false;
        CompoundTag extra = stack.m_41737_("BlockEntityTag");
        if (extra == null) return false;
        BlockEntity be = level.m_7702_(pos);
        // Block entities whose NBT only operators may set are not guarded here, whereas Minecraft
        // refuses the tag for a non-operator or missing player.
        if (be == null) return false;
        CompoundTag current = be.m_187482_();
        CompoundTag before = current.m_6426_();
        current.m_128391_(extra);
        if (current.equals(before)) return false;
        be.m_142466_(current);
        be.m_6596_();
        return true;
    }
}
