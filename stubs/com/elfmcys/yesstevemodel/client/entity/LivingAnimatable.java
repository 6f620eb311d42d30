// Stand-in for YSM's LivingAnimatable: an entity's YSM model state (model id, flags) and its animation controllers.
package com.elfmcys.yesstevemodel.client.entity;

import com.elfmcys.yesstevemodel.client.ClientModelManager;
import com.elfmcys.yesstevemodel.client.model.ModelAssembly;
import com.elfmcys.yesstevemodel.geckolib3.core.controller.IAnimationController;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public class LivingAnimatable<T extends Entity> {
    protected final T entity;
    protected final boolean vehicle;
    private String modelId;
    private boolean modelInitialized;
    private ModelAssembly builtFor;
    private TexturedModelWrapper renderShape;
    private final List<IAnimationController<?>> animationControllers = new ArrayList<>();

    public LivingAnimatable(T entity, boolean vehicle) {
        this.entity = entity;
        this.vehicle = vehicle;
    }

    public T getEntity() {
        return entity;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void markModelInitialized() {
        modelInitialized = true;
    }

    public boolean isModelInitialized() {
        return modelInitialized;
    }

    /** True when the model id is loaded on the client. */
    public boolean isModelReady() {
        return ClientModelManager.getModelContext(modelId).isPresent();
    }

    /** The loaded model for the id, else ModelAssembly.EMPTY. */
    public ModelAssembly getModelAssembly() {
        return ClientModelManager.getModelContext(modelId).orElse(ModelAssembly.EMPTY);
    }

    public boolean hasAnimation(String name) {
        return getModelAssembly().getAnimationBundle().getMainAnimations().containsKey(name);
    }

    /** When the model in use changed: rebuilds the render shape and the controllers (registerAnimationControllers). */
    public void tickModel() {
        ModelAssembly assembly = getModelAssembly();
        if (assembly == builtFor) return;
        builtFor = assembly;
        renderShape = buildRenderShape(assembly, assembly == ModelAssembly.EMPTY);
        animationControllers.clear();
        registerAnimationControllers();
    }

    /** Hook filled by subclasses: add controllers with addAnimationController. */
    public void registerAnimationControllers() {
    }

    public void addAnimationController(IAnimationController<?> controller) {
        animationControllers.add(controller);
    }

    public List<IAnimationController<?>> getAnimationControllers() {
        return animationControllers;
    }

    public TexturedModelWrapper buildRenderShape(ModelAssembly modelAssembly, boolean isDefault) {
        return new TexturedModelWrapper(this, modelAssembly, isDefault, false, false, 0);
    }

    public ResourceLocation getTextureLocation() {
        return getModelAssembly().getTexture();
    }

    /** What the renderer draws: a model with its texture and display options. */
    public static class TexturedModelWrapper {
        public final LivingAnimatable<?> animatable;
        public final ModelAssembly modelAssembly;
        public final boolean isDefault;
        public final boolean renderArms;
        public final boolean renderItems;
        public final int cacheTicks;

        public TexturedModelWrapper(LivingAnimatable<?> animatable, ModelAssembly modelAssembly, boolean isDefault,
                                    boolean renderArms, boolean renderItems, int cacheTicks) {
            this.animatable = animatable;
            this.modelAssembly = modelAssembly;
            this.isDefault = isDefault;
            this.renderArms = renderArms;
            this.renderItems = renderItems;
            this.cacheTicks = cacheTicks;
        }
    }
}
