/*
 * Renders a missile entity as its item stack, turned to face its interpolated heading. Each frame
 * reads the previous and current yaw and pitch, adds a half turn for one missile type, and draws
 * the stack through the item renderer. It then hands off to the base entity renderer.
 */
package cc.zenbevia.ottotaov.client.render;

import cc.zenbevia.ottotaov.init.ModEntities;
import cc.zenbevia.ottotaov.world.entity.MissileEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;

public class MissileRenderer<T extends MissileEntity> extends EntityRenderer<T> {
    private final ItemRenderer itemRenderer;

    public MissileRenderer(EntityRendererProvider.Context context) {
        super(context);
        // The item renderer is taken once from the context and reused for every missile drawn.
        this.itemRenderer = context.m_174025_();
    }

    @Override
    public void m_7392_(T missile, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        // Both angles are interpolated between the last tick and this one by partialTick, so
        // motion is smooth between ticks; for example, a previous yaw of 10, a current yaw of 20
        // and partialTick 0.5 give 15.
        float yRot = Mth.m_14179_(partialTick, missile.f_19859_, missile.m_146908_());
        float xRot = Mth.m_14179_(partialTick, missile.f_19860_, missile.m_146909_());
        // Only the HARPON anti-ship missile type gets an extra 180 degrees of yaw; all other
        // missile types use the raw interpolated yaw.
        if (missile.m_6095_() == ModEntities.HARPON_ANTI_SHIP_MISSILE.get()) {
            yRot += 180.0F;
        }
        // Yaw about the vertical axis is applied before pitch about the X axis, so the pitch tilts
        // the model within its already-turned heading; swapping the two would tilt about the world
        // X axis instead.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yRot));
        poseStack.m_252781_(Axis.f_252495_.m_252977_(xRot));
        // The stack is drawn with display context NONE and no overlay, and the entity id is passed
        // as the seed.
        this.itemRenderer.m_269128_(missile.m_7846_(), ItemDisplayContext.NONE, packedLight, OverlayTexture.f_118083_, poseStack, buffer, missile.m_9236_(), missile.m_19879_());
        poseStack.m_85849_();
        // The base renderer runs after the pose is popped, so anything it draws uses the
        // untransformed pose rather than the missile's rotation.
        super.m_7392_(missile, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(T missile) {
        // The texture returned here is the atlas location; the missile is drawn only through the
        // item renderer above.
        return TextureAtlas.f_118259_;
    }
}
