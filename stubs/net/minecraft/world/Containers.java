// Stand-in for Minecraft's net.minecraft.world.Containers: drops stacks into the level as item entities.
package net.minecraft.world;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {}

    /** dropItemStack: spawns the stack (at most 64 per entity) at the given point */
    public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) {
        while (!stack.m_41619_()) {
            ItemStack part = stack.m_41620_(Math.min(stack.m_41613_(), 64));
            level.m_7967_(new ItemEntity(level, x + 0.5, y + 0.5, z + 0.5, part));
        }
    }

}
