// Stand-in for Create's ArmInteractionPoint: a block the mechanical arm deposits into / takes from,
// through the block entity's ITEM_HANDLER capability.
package com.simibubi.create.content.kinetics.mechanicalArm;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;

public class ArmInteractionPoint {
    public enum Mode { DEPOSIT, TAKE }

    protected final ArmInteractionPointType type;
    protected Level level;
    protected final BlockPos pos;
    protected BlockState cachedState;
    protected Mode mode = Mode.DEPOSIT;

    public ArmInteractionPoint(ArmInteractionPointType type, Level level, BlockPos pos, BlockState state) {
        this.type = type;
        this.level = level;
        this.pos = pos;
        this.cachedState = state;
    }

    /** A point of the primary registered type for the block, or null if no type accepts it. */
    public static ArmInteractionPoint create(Level level, BlockPos pos, BlockState state) {
        ArmInteractionPointType t = ArmInteractionPointType.getPrimaryType(level, pos, state);
        return t == null ? null : t.createPoint(level, pos, state);
    }

    /**
     * Looks up the block entity and its capability on every call; Create caches the handler and
     * fetches it again only once it is gone.
     */
    protected IItemHandler getHandler() {
        BlockEntity be = level.m_7702_(pos);
        return be == null ? null : be.getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null);
    }

    /** Inserts slot by slot; returns what did not fit. */
    public ItemStack insert(ItemStack stack, boolean simulate) {
        IItemHandler handler = getHandler();
        if (handler == null) return stack;
        ItemStack rest = stack.m_41777_();
        for (int slot = 0; slot < handler.getSlots() && !rest.m_41619_(); slot++) rest = handler.insertItem(slot, rest, simulate);
        return rest;
    }

    public ItemStack extract(int slot, int amount, boolean simulate) {
        IItemHandler handler = getHandler();
        return handler == null ? ItemStack.f_41583_ : handler.extractItem(slot, amount, simulate);
    }

    public ItemStack extract(int slot, boolean simulate) {
        return extract(slot, 64, simulate);
    }

    public boolean isValid() {
        return type.canCreatePoint(level, pos, level.m_8055_(pos));
    }

    public ArmInteractionPointType getType() {
        return type;
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

}
