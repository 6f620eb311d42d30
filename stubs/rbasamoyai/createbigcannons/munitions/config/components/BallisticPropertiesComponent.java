// Stand-in for CBC's BallisticPropertiesComponent: gravity (added to vertical speed per tick, negative = down) and drag.
package rbasamoyai.createbigcannons.munitions.config.components;

import com.google.gson.JsonObject;
import rbasamoyai.createbigcannons.munitions.config.PropertiesTypeHandler;

public record BallisticPropertiesComponent(double gravity, double drag, boolean isQuadraticDrag) {
    public static BallisticPropertiesComponent fromJson(JsonObject root) {
        return new BallisticPropertiesComponent(
                PropertiesTypeHandler.getDouble(root, "ballistics", "gravity", -0.05),
                PropertiesTypeHandler.getDouble(root, "ballistics", "drag", 0.01),
                PropertiesTypeHandler.getBoolean(root, "ballistics", "quadratic_drag",
                        PropertiesTypeHandler.getBoolean(root, "ballistics", "is_quadratic_drag", false)));
    }
}
