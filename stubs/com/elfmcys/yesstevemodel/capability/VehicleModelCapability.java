// Stand-in for YSM's VehicleModelCapability: the model id (and float parameters) chosen for an entity.
package com.elfmcys.yesstevemodel.capability;

import it.unimi.dsi.fastutil.objects.Object2FloatOpenHashMap;

public class VehicleModelCapability {
    private String modelId;
    private final Object2FloatOpenHashMap<String> floats = new Object2FloatOpenHashMap<>();
    private boolean modelInitialized;

    public void setModel(String modelId, Object2FloatOpenHashMap<String> floats) {
        this.modelId = modelId;
        this.floats.clear();
        this.floats.putAll(floats);
        this.modelInitialized = true;
    }

    public String getModelId() {
        return modelId;
    }

    public Object2FloatOpenHashMap<String> getFloats() {
        return floats;
    }

    public boolean isModelInitialized() {
        return modelInitialized;
    }
}
