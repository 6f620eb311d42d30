// Stand-in for Minecraft's net.minecraft.world.level.block.Block: a block type with its state definition,
// default state, item form and (Forge) explosion resistance.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;
    private Item item;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        f_49792_ = builder.create(BlockState::new);
        m_49959_(f_49792_.m_61090_());
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {}

    protected final void m_49959_(BlockState state) { defaultState = state; }
    public final BlockState m_49966_() { return defaultState; }
    public StateDefinition<Block, BlockState> m_49965_() { return f_49792_; }

    public BlockState m_5573_(BlockPlaceContext context) { return m_49966_(); }

    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {}

    /** The registered BlockItem of this block, or null (the air item) when it has none. */
    @Override public Item m_5456_() {
        if (item == null) {
            Registry<Item> items = Registry.named(new ResourceLocation("item"));
            if (items != null) for (Item i : items) if (i instanceof BlockItem bi && bi.m_40614_() == this) { item = i; break; }
            // Without an item registry this returns null, while Minecraft returns the air item for
            // a block with no item.
            if (item == null && items != null) return items.m_7745_(new ResourceLocation("air"));
        }
        return item;
    }

    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        // Unlike Minecraft, the doTileDrops rule is not checked, no pickup delay is set, and y is
        // not lowered by half the item entity's height.
        if (level.m_5776_() || stack.m_41619_()) return;
        double x = pos.m_123341_() + 0.25 + level.f_46441_.m_188500_() * 0.5;
        double y = pos.m_123342_() + 0.25 + level.f_46441_.m_188500_() * 0.5;
        double z = pos.m_123343_() + 0.25 + level.f_46441_.m_188500_() * 0.5;
        level.m_7967_(new ItemEntity(level, x, y, z, stack));
    }

    public static boolean m_49916_(VoxelShape shape) { return !shape.m_83281_() && shape.isFullCube(); }

    public float getExplosionResistance(BlockState state, BlockGetter level, BlockPos pos, Explosion explosion) { return m_7325_(); }

    public String m_7705_() {
        Registry<Block> blocks = Registry.named(new ResourceLocation("block"));
        ResourceLocation id = blocks == null ? null : blocks.m_7981_(this);
        return id == null ? "block.unregistered" : "block." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    @Override public String toString() {
        Registry<Block> blocks = Registry.named(new ResourceLocation("block"));
        return "Block{" + (blocks == null ? "?" : blocks.m_7981_(this)) + "}";
    }
}
