// Stand-in for CBC's BigCannonFuzePropertiesComponent: whether the munition has a base fuze.
package rbasamoyai.createbigcannons.munitions.big_cannon.config;

import com.google.gson.JsonObject;
import rbasamoyai.createbigcannons.munitions.config.PropertiesTypeHandler;

public record BigCannonFuzePropertiesComponent(boolean baseFuze) {
    public static BigCannonFuzePropertiesComponent fromJson(JsonObject root) {
        return new BigCannonFuzePropertiesComponent(PropertiesTypeHandler.getBoolean(root, "fuze", "base_fuze", false));
    }
}
