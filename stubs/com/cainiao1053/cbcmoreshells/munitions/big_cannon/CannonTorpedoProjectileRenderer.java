// Stand-in for CBC More Shells' CannonTorpedoProjectileRenderer: would draw the torpedo's block model; it only
// records the block state it was asked to draw.
package com.cainiao1053.cbcmoreshells.munitions.big_cannon;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class CannonTorpedoProjectileRenderer<T extends AbstractCannonTorpedoProjectile> extends EntityRenderer<T> {
    public BlockState lastRenderedState;

    public CannonTorpedoProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        lastRenderedState = entity.getRenderedBlockState();
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return new ResourceLocation("minecraft", "textures/atlas/blocks.png");
    }
}
