// Stand-in for Minecraft's net.minecraft.world.item.context.BlockPlaceContext: where a block item places its block
// (the clicked block when it is replaceable, else the block against the clicked face).
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    protected boolean f_43627_;

    public BlockPlaceContext(UseOnContext context) {
        this(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(), context.m_43718_());
    }

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        this(player.m_9236_(), player, hand, stack, hit);
    }

    public BlockPlaceContext(Level level, Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        super(level, player, hand, stack, hit);
        this.relativePos = hit.m_82425_().m_121945_(hit.m_82434_());
        // Uses the state's context-free replaceable check, while Minecraft passes this context to
        // canBeReplaced so the block can consider the held item.
        this.f_43627_ = level.m_8055_(hit.m_82425_()).m_247087_();
    }

    @Override
    public BlockPos m_8083_() {
        return f_43627_ ? super.m_8083_() : relativePos;
    }

    /** canPlace */
    public boolean m_7059_() {
        return f_43627_ || m_43725_().m_8055_(m_8083_()).m_247087_();
    }

    /** getNearestLookingDirection */
    public Direction m_7820_() {
        if (m_43723_() == null) return Direction.NORTH;
        var v = m_43723_().m_20252_(1);
        return Direction.m_122372_(v.f_82479_, v.f_82480_, v.f_82481_);
    }
}
