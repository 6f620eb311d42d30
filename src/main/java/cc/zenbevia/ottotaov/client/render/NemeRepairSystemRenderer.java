/*
 * Draws a line-box outline of a repair system's working region, but only while the block entity
 * reports that its bounds are shown. The box is built in the block's local coordinates from the
 * entity's offset and size. It is kept drawing off screen and out to 128 blocks, so a region
 * larger than the block stays visible.
 */
package cc.zenbevia.ottotaov.client.render;

import cc.zenbevia.ottotaov.server.block.NemeRepairSystemBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.phys.AABB;

public class NemeRepairSystemRenderer implements BlockEntityRenderer<NemeRepairSystemBlockEntity> {
    public NemeRepairSystemRenderer(BlockEntityRendererProvider.Context context) { }

    @Override
    public void m_6922_(NemeRepairSystemBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        if (!blockEntity.isShowingBounds()) {
            return;
        }

        // Offsets are relative to the block's own corner, and sizes are extents added to them; for
        // example, offset (-2, 0, -2) with size (5, 3, 5) gives a box from (-2, 0, -2) to (3, 3,
        // 3).
        AABB box = new AABB(
                blockEntity.getOffsetX(),
                blockEntity.getOffsetY(),
                blockEntity.getOffsetZ(),
                blockEntity.getOffsetX() + blockEntity.getSizeX(),
                blockEntity.getOffsetY() + blockEntity.getSizeY(),
                blockEntity.getOffsetZ() + blockEntity.getSizeZ()
        );

        // The outline goes into the lines render type; no fill is drawn.
        VertexConsumer vertexConsumer = bufferSource.m_6299_(RenderType.m_110504_());
        // The colour is given as RGBA floats: a light cyan at full opacity.
        LevelRenderer.m_109646_(poseStack, vertexConsumer, box, 0.15F, 0.95F, 1.0F, 1.0F);
    }

    @Override
    public boolean m_5932_(NemeRepairSystemBlockEntity blockEntity) {
        // Returns true for every entity, so a box that reaches past the block is not culled when
        // the block itself is off screen.
        return true;
    }

    @Override
    public int m_142163_() {
        // View distance in blocks for this renderer, so large outlines are still seen from far
        // away.
        return 128;
    }
}
