// Stand-in for CBC's explosion properties: the blast power of a shell.
package rbasamoyai.createbigcannons.munitions.config.components;

import com.google.gson.JsonObject;
import rbasamoyai.createbigcannons.munitions.config.PropertiesTypeHandler;

public record ExplosionPropertiesComponent(float explosivePower) {
    public static ExplosionPropertiesComponent fromJson(JsonObject root) {
        return new ExplosionPropertiesComponent((float) PropertiesTypeHandler.getDouble(root, "explosion", "explosive_power", 0));
    }
}
