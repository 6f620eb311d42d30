/*
 * Wraps a Taov NPC as a YSM living animatable so it can carry a YSM player model. Each model tick
 * first copies the initialized flag and model id from the entity's VehicleCapability, then defers
 * to the base tick, and shouldRenderCustom gates drawing on the model being both initialized and
 * ready. The nested Renderer draws the capability through the geckolib replaced-entity renderer,
 * while CrewMainPredicate picks the looping main animation from the NPC's state, falling back
 * through candidate names the bundle may lack.
 */
package cc.zenbevia.ottotaov.client.compat;

import com.elfmcys.yesstevemodel.capability.VehicleCapability;
import com.elfmcys.yesstevemodel.client.animation.IAnimationPredicate;
import com.elfmcys.yesstevemodel.client.entity.LivingAnimatable;
import com.elfmcys.yesstevemodel.client.model.ModelAssembly;
import com.elfmcys.yesstevemodel.geckolib3.core.builder.Animation;
import com.elfmcys.yesstevemodel.geckolib3.core.builder.AnimationController;
import com.elfmcys.yesstevemodel.geckolib3.core.enums.PlayState;
import com.elfmcys.yesstevemodel.geckolib3.core.event.predicate.AnimationEvent;
import com.elfmcys.yesstevemodel.geckolib3.geo.GeoReplacedEntityRenderer;
import com.elfmcys.yesstevemodel.geckolib3.geo.render.built.GeoModel;
import com.elfmcys.yesstevemodel.molang.runtime.ExpressionEvaluator;
import com.mojang.blaze3d.vertex.PoseStack;
import com.verr1.taov.entities.npcs.TaovBaseNpc;

import java.util.Objects;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Pose;

import org.jetbrains.annotations.Nullable;

public class CrewYsmCapability extends LivingAnimatable<TaovBaseNpc> {

    public CrewYsmCapability(TaovBaseNpc entity) {
        super(entity, true);
    }

    public void registerAnimationControllers() {
        // Uses the assembly's animation bundle and expression cache as the model and resource
        // bundles that CrewYsmAnimationController expects.
        CrewYsmAnimationController.buildControllers(getModelAssembly().getAnimationBundle(), getModelAssembly().getExpressionCache()).accept(this);
    }

    @Override
    public void tickModel() {
        // Runs before super.tickModel so the base tick sees the synced state; setModelId is called
        // only when the ids differ, while markModelInitialized repeats every tick the vehicle
        // capability reports an initialized model.
        VehicleCapability.get(entity).ifPresent(cap -> {
            if (cap.isModelInitialized()) {
                markModelInitialized();
                if (!Objects.equals(getModelId(), cap.getModelId())) {
                    setModelId(cap.getModelId());
                }
            }
        });
        super.tickModel();
    }

    public GeoModel getAnimationProcessor() {
        return getModelAssembly().getAnimationBundle().getMainModel();
    }

    @Nullable
    public Animation getAnimation(String name) {
        return getModelAssembly().getAnimationBundle().getMainAnimations().get(name);
    }

    @Nullable
    public AnimationController getAnimationEntries(String name) {
        return getModelAssembly().getAnimationBundle().getAnimationEntries().get(name);
    }

    @Override
    public TexturedModelWrapper buildRenderShape(ModelAssembly modelAssembly, boolean isDefault) {
        return new TexturedModelWrapper(this, modelAssembly, isDefault, true, true, 600);
    }

    public boolean shouldRenderCustom() {
        return isModelInitialized() && isModelReady();
    }

    public static final class Renderer extends GeoReplacedEntityRenderer<TaovBaseNpc, CrewYsmCapability> {
        public Renderer(EntityRendererProvider.Context context) {
            super(context);
        }

        /**
         * Ticks the model, then renders only if it is initialized and ready; an entity without the
         * crew capability draws nothing here.
         */
        public void renderCrew(TaovBaseNpc entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
            entity.getCapability(CrewYsmCapabilityProvider.CREW_YSM_CAP).ifPresent(cap -> {
                cap.tickModel();
                if (cap.shouldRenderCustom()) {
                    renderEntity(cap, entityYaw, partialTick, poseStack, bufferSource, packedLight);
                }
            });
        }

        @Override
        public ResourceLocation m_5478_(TaovBaseNpc entity) {
            // Gives the capability's texture only while shouldRenderCustom holds, otherwise
            // MissingTextureAtlasSprite.m_118071_().
            return entity.getCapability(CrewYsmCapabilityProvider.CREW_YSM_CAP)
                    .filter(CrewYsmCapability::shouldRenderCustom)
                    .map(CrewYsmCapability::getTextureLocation)
                    .orElse(MissingTextureAtlasSprite.m_118071_());
        }

        @Override
        public RenderType getRenderType(ResourceLocation textureLocation, boolean translucent, boolean glowing, boolean outline) {
            return super.getRenderType(textureLocation, translucent, glowing, outline);
        }
    }

    static final class CrewMainPredicate implements IAnimationPredicate<CrewYsmCapability> {
        @Override
        public PlayState predicate(AnimationEvent<CrewYsmCapability> event, ExpressionEvaluator<?> evaluator) {
            // A null entity stops the controller outright.
            TaovBaseNpc crew = event.getAnimatable().getEntity();
            if (crew == null) {
                return PlayState.STOP;
            }
            // Checks run from most to least specific: the SLEEPING pose wins over m_20159_, which
            // wins over m_6047_ and over movement.
            if (crew.m_20089_() == Pose.SLEEPING) {
                return playFirstAvailable(event, "sleep", "sit", "idle");
            }
            if (crew.m_20159_()) {
                return playFirstAvailable(event, "sit", "boat", "idle");
            }
            // Movement uses the absolute limb swing, so -0.1 counts like 0.1; with m_6047_ true
            // and swing 0.1 it tries sneak, walk, then idle, while swing 0.03 drops to the next
            // branch with sneaking, then idle.
            if (crew.m_6047_() && Math.abs(event.getLimbSwingAmount()) > 0.05F) {
                return playFirstAvailable(event, "sneak", "walk", "idle");
            }
            if (crew.m_6047_()) {
                return playFirstAvailable(event, "sneaking", "idle");
            }
            if (Math.abs(event.getLimbSwingAmount()) > 0.05F) {
                return playFirstAvailable(event, "walk", "run", "idle");
            }
            return playFirstAvailable(event, "idle");
        }

        /**
         * Plays the first name found in the main animations, looped; if none exist, or no names
         * are passed, returns STOP. A bundle with walk but no sneak plays walk in the
         * sneaking-and-moving case.
         */
        private PlayState playFirstAvailable(AnimationEvent<CrewYsmCapability> event, String... animationNames) {
            for (String animationName : animationNames) {
                if (event.getAnimatable().getAnimation(animationName) != null) {
                    return IAnimationPredicate.playLoopAnimation(event, animationName);
                }
            }
            return PlayState.STOP;
        }
    }
}
