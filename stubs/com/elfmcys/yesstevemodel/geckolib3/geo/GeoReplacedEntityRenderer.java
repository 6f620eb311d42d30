// Stand-in for YSM's GeoReplacedEntityRenderer: draws nothing; runs the animatable's controllers and records each render.
package com.elfmcys.yesstevemodel.geckolib3.geo;

import com.elfmcys.yesstevemodel.client.entity.LivingAnimatable;
import com.elfmcys.yesstevemodel.geckolib3.core.controller.IAnimationController;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class GeoReplacedEntityRenderer<E extends Entity, T extends LivingAnimatable<E>> extends EntityRenderer<E> {
    public record RenderedModel(Entity entity, String modelId, ResourceLocation texture) {
    }

    /** Every renderEntity call, in order. */
    public final List<RenderedModel> rendered = new ArrayList<>();

    protected GeoReplacedEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * Unlike the real renderer, which draws the model, this stub draws nothing; it only runs each
     * controller once at limb swing zero and records the call.
     */
    public void renderEntity(T animatable, float entityYaw, float partialTick, PoseStack poseStack,
                             MultiBufferSource bufferSource, int packedLight) {
        for (IAnimationController<?> controller : animatable.getAnimationControllers()) {
            controller.process(0.0F);
        }
        rendered.add(new RenderedModel(animatable.getEntity(), animatable.getModelId(), animatable.getTextureLocation()));
    }

    /** The stand-in has no render types to give: null. */
    public RenderType getRenderType(ResourceLocation textureLocation, boolean translucent, boolean glowing, boolean outline) {
        return null;
    }
}
