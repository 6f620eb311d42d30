// Stand-in for Minecraft's net.minecraft.client.renderer.entity.ItemRenderer: item renders are recorded, not drawn.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    public final List<ItemStack> renderedItems = new ArrayList<>();

    /**
     * The stack is only recorded and every other argument is ignored; Minecraft draws the item
     * model instead.
     */
    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
            MultiBufferSource buffers, Level level, int seed) {
        renderedItems.add(stack);
    }
}
