/*
 * Draws the block state stored as a frame's fill inside the frame block, unless the fill is air.
 * The fill is drawn slightly shrunk so it sits just within the frame's cell.
 */
package cc.zenbevia.ottotaov.client.render;

import cc.zenbevia.ottotaov.server.block.ArmoredFrameBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.level.block.state.BlockState;

public class ArmoredFrameRenderer implements BlockEntityRenderer<ArmoredFrameBlockEntity> {
    public ArmoredFrameRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(ArmoredFrameBlockEntity frame, float partialTick, PoseStack pose, MultiBufferSource buffers,
            int light, int overlay) {
        BlockState fill = frame.getFill();
        // An air fill means there is nothing to draw, so no pose is pushed.
        if (fill.m_60795_()) {
            return;
        }

        pose.m_85836_();
        // Offsetting by 0.001 and scaling by 0.998 makes the fill span 0.001 to 0.999 on each
        // axis, so its faces never share a plane with the frame's faces.
        pose.m_85837_(0.001D, 0.001D, 0.001D);
        pose.m_85841_(0.998F, 0.998F, 0.998F);
        // The overlay argument is ignored and no overlay is used, so the fill never picks up the
        // frame's damage or hurt tint.
        Minecraft.m_91087_().m_91289_().m_110912_(fill, pose, buffers, light, OverlayTexture.f_118083_);
        pose.m_85849_();
    }
}
