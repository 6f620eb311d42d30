// Stand-in for Minecraft's net.minecraft.world.item.Items: the air item (BuiltInRegistries registers it as minecraft:air).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    private Items() {}

    /** AIR */
    public static final Item f_41852_ = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft", "air"));
}
