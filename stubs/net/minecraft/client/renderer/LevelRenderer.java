// Stand-in for Minecraft's net.minecraft.client.renderer.LevelRenderer: line boxes are recorded, not drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.AABB;

public class LevelRenderer {
    /** A box as asked to be drawn (in the pose's space) with its colour. */
    public record LineBox(AABB box, float red, float green, float blue, float alpha) {}

    public static final List<LineBox> renderedLineBoxes = new ArrayList<>();

    public static void m_109646_(PoseStack pose, VertexConsumer consumer, AABB box, float red, float green, float blue, float alpha) {
        renderedLineBoxes.add(new LineBox(box, red, green, blue, alpha));
    }
}
