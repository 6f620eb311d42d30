// Stand-in for CBC's MunitionPropertiesHandler: ties projectile entity types to their properties handler and
// reads data/<ns>/munition_properties/projectiles/<entity>.json from the class path.
package rbasamoyai.createbigcannons.munitions.config;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class MunitionPropertiesHandler {
    private static final Map<EntityType<?>, PropertiesTypeHandler<EntityType<?>, ?>> PROJECTILES = new HashMap<>();

    /** Throws IllegalStateException if the type already has a handler. */
    public static void registerProjectileHandler(EntityType<?> type, PropertiesTypeHandler<EntityType<?>, ?> handler) {
        if (PROJECTILES.containsKey(type))
            throw new IllegalStateException("Projectile properties handler already registered for " + BuiltInRegistries.f_256780_.m_7981_(type));
        PROJECTILES.put(type, handler);
    }

    public static PropertiesTypeHandler<EntityType<?>, ?> getHandler(EntityType<?> type) {
        return PROJECTILES.get(type);
    }

    public static Object getProperties(Entity entity) {
        PropertiesTypeHandler<EntityType<?>, ?> h = PROJECTILES.get(entity.m_6095_());
        return h == null ? null : h.getPropertiesOf(entity.m_6095_());
    }

    /** Drops loaded properties so the next lookup reads the JSON again (a data reload). */
    public static void reload() {
        // Only empties the handlers so that each later lookup reads its JSON again, rather than
        // loading the reloaded data-pack files at this point.
        PROJECTILES.values().forEach(PropertiesTypeHandler::clear);
    }

    public static JsonObject readProjectileJson(EntityType<?> type) {
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(type);
        return id == null ? null : readJson("data/" + id.m_135827_() + "/munition_properties/projectiles/" + id.m_135815_() + ".json");
    }

    /**
     * Reads a class-path resource, not data-pack contents, so files supplied only in data packs
     * give null here.
     */
    public static JsonObject readJson(String path) {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = MunitionPropertiesHandler.class.getClassLoader();
        try (InputStream in = cl.getResourceAsStream(path)) {
            if (in == null) return null;
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            PropertiesTypeHandler.LOGGER.error("Bad JSON at {}", path, e);
            return null;
        }
    }
}
