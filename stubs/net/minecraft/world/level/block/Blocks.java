// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks: the few vanilla blocks used here, registered in
// BuiltInRegistries' block registry.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public class Blocks {
    public static final Block f_50016_ = register("air", new Block(Properties.m_284310_().m_60910_().m_60996_()));
    public static final Block f_50069_ = register("stone", new Block(Properties.m_284310_().m_60999_().m_60913_(1.5F, 6.0F)));
    public static final Block f_50075_ = register("iron_block", new Block(Properties.m_284310_().m_60999_().m_60913_(5.0F, 6.0F)));
    /**
     * Water is a plain Block marked liquid here, whereas in Minecraft it is a LiquidBlock backed
     * by a flowing fluid.
     */
    public static final Block f_49990_ = register("water", new Block(Properties.m_284310_().m_60910_().liquid().m_60978_(100.0F)));

    private static Block register(String id, Block block) {
        return BuiltInRegistries.f_256975_.register(new ResourceLocation(id), block);
    }
}
