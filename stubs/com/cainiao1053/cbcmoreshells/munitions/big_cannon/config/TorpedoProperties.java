// Stand-in for CBC More Shells' TorpedoProperties: all properties of a torpedo projectile, parsed from its JSON
// (each component's keys may sit in their section object or at top level).
package com.cainiao1053.cbcmoreshells.munitions.big_cannon.config;

import com.google.gson.JsonObject;
import rbasamoyai.createbigcannons.munitions.big_cannon.config.BigCannonFuzePropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.PropertiesTypeHandler;
import rbasamoyai.createbigcannons.munitions.config.components.BallisticPropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.EntityDamagePropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.ExplosionPropertiesComponent;

public record TorpedoProperties(BallisticPropertiesComponent ballistics, EntityDamagePropertiesComponent damage,
                                TorpedoProjectilePropertiesComponent torpedoProperties, BigCannonFuzePropertiesComponent fuze,
                                ExplosionPropertiesComponent explosion, float maxCharges, int lifetime) {
    public static TorpedoProperties fromJson(JsonObject root) {
        return new TorpedoProperties(BallisticPropertiesComponent.fromJson(root), EntityDamagePropertiesComponent.fromJson(root),
                TorpedoProjectilePropertiesComponent.fromJson(root), BigCannonFuzePropertiesComponent.fromJson(root),
                ExplosionPropertiesComponent.fromJson(root),
                (float) PropertiesTypeHandler.getDouble(root, "torpedo_properties", "max_charges", -1),
                (int) PropertiesTypeHandler.getDouble(root, "torpedo_properties", "lifetime", 200));
    }
}
