// Stand-in for CBC More Shells' TorpedoProjectilePropertiesComponent: cruise speed in water (blocks per tick).
package com.cainiao1053.cbcmoreshells.munitions.big_cannon.config;

import com.google.gson.JsonObject;
import rbasamoyai.createbigcannons.munitions.config.PropertiesTypeHandler;

public record TorpedoProjectilePropertiesComponent(double torpedoSpeed) {
    public static TorpedoProjectilePropertiesComponent fromJson(JsonObject root) {
        return new TorpedoProjectilePropertiesComponent(PropertiesTypeHandler.getDouble(root, "torpedo_properties", "torpedo_speed", 0.5));
    }
}
