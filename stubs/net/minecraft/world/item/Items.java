// Stand-in for Minecraft's net.minecraft.world.item.Items: the air item (BuiltInRegistries registers it as minecraft:air).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    private Items() {}

    /** AIR */
    public static final Item f_41852_ = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft", "air"));
    /** STONE, IRON_BLOCK: block items of the vanilla blocks in Blocks */
    public static final Item f_41905_ = BuiltInRegistries.f_257033_.register(new ResourceLocation("stone"), new BlockItem(net.minecraft.world.level.block.Blocks.f_50069_, new Item.Properties()));
    public static final Item f_41913_ = BuiltInRegistries.f_257033_.register(new ResourceLocation("iron_block"), new BlockItem(net.minecraft.world.level.block.Blocks.f_50075_, new Item.Properties()));
}
