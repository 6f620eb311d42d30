// Stand-in for CBC's EntityDamagePropertiesComponent: damage dealt to entities a projectile hits.
package rbasamoyai.createbigcannons.munitions.config.components;

import com.google.gson.JsonObject;
import rbasamoyai.createbigcannons.munitions.config.PropertiesTypeHandler;

public record EntityDamagePropertiesComponent(float entityDamage, float knockback, boolean ignoresEntityArmor,
                                              boolean ignoresInvulnerability) {
    public static EntityDamagePropertiesComponent fromJson(JsonObject root) {
        return new EntityDamagePropertiesComponent(
                (float) PropertiesTypeHandler.getDouble(root, "entity_damage", "entity_damage", 0),
                (float) PropertiesTypeHandler.getDouble(root, "entity_damage", "knockback", 0),
                PropertiesTypeHandler.getBoolean(root, "entity_damage", "ignores_entity_armor", false),
                PropertiesTypeHandler.getBoolean(root, "entity_damage", "ignores_invulnerability", false));
    }
}
