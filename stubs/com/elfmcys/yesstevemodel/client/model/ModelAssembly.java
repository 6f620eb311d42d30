// Stand-in for YSM's ModelAssembly: one loaded model, its player bundle, resources and per-entity-type vehicle models.
package com.elfmcys.yesstevemodel.client.model;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ModelAssembly {
    /** Used by animatables whose model id is not loaded. */
    public static final ModelAssembly EMPTY = new ModelAssembly("default");

    private final String id;
    private final PlayerModelBundle animationBundle;
    private final ModelResourceBundle expressionCache;
    private final Map<ResourceLocation, PlayerModelBundle> vehicleModels = new HashMap<>();

    public ModelAssembly(String id) {
        this(id, new PlayerModelBundle(), new ModelResourceBundle());
    }

    public ModelAssembly(String id, PlayerModelBundle animationBundle, ModelResourceBundle expressionCache) {
        this.id = id;
        this.animationBundle = animationBundle;
        this.expressionCache = expressionCache;
    }

    public String getId() {
        return id;
    }

    public PlayerModelBundle getAnimationBundle() {
        return animationBundle;
    }

    public ModelResourceBundle getExpressionCache() {
        return expressionCache;
    }

    public Map<ResourceLocation, PlayerModelBundle> getVehicleModels() {
        return vehicleModels;
    }

    public ResourceLocation getTexture() {
        return new ResourceLocation("yes_steve_model", "textures/model/" + id.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9/._-]", "_"));
    }
}
