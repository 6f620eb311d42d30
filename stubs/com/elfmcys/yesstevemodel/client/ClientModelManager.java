// Stand-in for YSM's ClientModelManager: the client's loaded models by id, plus models and callbacks waiting to be flushed.
package com.elfmcys.yesstevemodel.client;

import com.elfmcys.yesstevemodel.client.model.ModelAssembly;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class ClientModelManager {
    private static final Map<String, ModelAssembly> MODELS = new LinkedHashMap<>();
    private static final Map<String, ModelAssembly> PENDING_MODELS = new LinkedHashMap<>();
    private static final List<Runnable> PENDING_CALLBACKS = new ArrayList<>();

    private ClientModelManager() {
    }

    /** The live, mutable map of loaded models (tests may put models here directly). */
    public static Map<String, ModelAssembly> getModelAssemblyMap() {
        return MODELS;
    }

    /** Stand-in feed: a model that becomes visible on the next flushPendingModels. */
    public static void addPendingModel(ModelAssembly assembly) {
        PENDING_MODELS.put(assembly.getId(), assembly);
    }

    public static void runPendingModelCallback() {
        List<Runnable> callbacks = new ArrayList<>(PENDING_CALLBACKS);
        PENDING_CALLBACKS.clear();
        callbacks.forEach(Runnable::run);
    }

    public static void flushPendingModels() {
        MODELS.putAll(PENDING_MODELS);
        PENDING_MODELS.clear();
    }

    public static Optional<ModelAssembly> getModelContext(String modelId) {
        return Optional.ofNullable(modelId == null ? null : MODELS.get(modelId));
    }
}
