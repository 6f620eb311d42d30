// Stand-in for CBC's PropertiesTypeHandler: turns a data JSON into munition properties, cached per key.
package rbasamoyai.createbigcannons.munitions.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.Map;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class PropertiesTypeHandler<K, V> {
    protected static final Logger LOGGER = LoggerFactory.getLogger("createbigcannons");
    private final Map<K, V> loaded = new HashMap<>();

    protected abstract V parseJson(JsonObject json);

    /** Properties used when the key has no data (logged). */
    protected abstract V getNoPropertiesValue();

    /** The JSON for the key, or null when none is loaded for it. */
    protected abstract JsonObject findJson(K key);

    public V getPropertiesOf(K key) {
        V v = loaded.get(key);
        if (v != null) return v;
        JsonObject json = findJson(key);
        if (json == null) {
            LOGGER.warn("No munition properties for {}, using defaults", key);
            return getNoPropertiesValue();
        }
        v = parseJson(json);
        loaded.put(key, v);
        return v;
    }

    public void clear() {
        loaded.clear();
    }

    /** Value of `key` inside the object `section`, else at top level, else def. */
    public static JsonElement find(JsonObject root, String section, String key) {
        if (root.has(section) && root.get(section).isJsonObject() && root.getAsJsonObject(section).has(key))
            return root.getAsJsonObject(section).get(key);
        return root.get(key);
    }

    public static double getDouble(JsonObject root, String section, String key, double def) {
        JsonElement e = find(root, section, key);
        return e == null || !e.isJsonPrimitive() ? def : e.getAsDouble();
    }

    public static boolean getBoolean(JsonObject root, String section, String key, boolean def) {
        JsonElement e = find(root, section, key);
        return e == null || !e.isJsonPrimitive() ? def : e.getAsBoolean();
    }
}
