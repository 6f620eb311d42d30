// Stand-in for Minecraft's net.minecraft.core.Registry: an id <-> value map with holders and tags; BuiltInRegistries
// and Forge's registries share these maps. Tags load lazily from data/<ns>/tags/<dir>/<path>.json on the class path.
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.*;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> implements HolderLookup.RegistryLookup<T>, Iterable<T> {
    /** Every registry created, by its key (read by RegistryAccess.BUILTIN and named()). */
    public static final Map<ResourceKey<?>, Registry<?>> ALL = new LinkedHashMap<>();

    public final ResourceLocation name;
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultId;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, List<T>> tags = new HashMap<>();

    public Registry(ResourceLocation name, ResourceLocation defaultId) { this(ResourceKey.<T>m_135788_(name), defaultId); }

    public Registry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) {
        this.key = key;
        this.name = key.m_135782_();
        this.defaultId = defaultId;
        ALL.put(key, this);
    }

    /** The registry whose name is name (e.g. minecraft:item), or null. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> named(ResourceLocation name) {
        for (Registry<?> r : ALL.values()) if (r.name.equals(name)) return (Registry<T>) r;
        return null;
    }

    /** Stub machinery: adds an entry (called by the registry events / DeferredRegister / static vanilla content). */
    public <V extends T> V register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + name);
        Holder.Reference<T> ref = new Holder.Reference<>(ResourceKey.m_135785_(key, id), value);
        byId.put(id, ref);
        byValue.put(value, ref);
        return value;
    }

    public ResourceLocation m_7981_(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref.m_205785_().m_135782_() : defaultId;
    }

    public T m_7745_(ResourceLocation id) {
        Holder.Reference<T> ref = id == null ? null : byId.get(id);
        if (ref == null && defaultId != null) ref = byId.get(defaultId);
        return ref == null ? null : ref.m_203334_();
    }

    public Optional<T> m_6612_(ResourceLocation id) { return Optional.ofNullable(id == null ? null : byId.get(id)).map(Holder::m_203334_); }
    public boolean m_7804_(ResourceLocation id) { return byId.containsKey(id); }
    public Set<ResourceLocation> m_6566_() { return Collections.unmodifiableSet(byId.keySet()); }

    public Set<Map.Entry<ResourceLocation, T>> entries() {
        Map<ResourceLocation, T> m = new LinkedHashMap<>();
        byId.forEach((k, v) -> m.put(k, v.m_203334_()));
        return Collections.unmodifiableMap(m).entrySet();
    }

    /** The holder of a registered value, or a direct holder when it is not registered. */
    public Holder<T> m_263177_(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.m_205709_(value);
    }

    public HolderGetter<T> m_255303_() { return this; }

    @Override public Optional<Holder.Reference<T>> m_254902_(ResourceKey<T> k) { return Optional.ofNullable(byId.get(k.m_135782_())); }

    @Override public Optional<HolderSet.Named<T>> m_254901_(TagKey<T> tag) {
        List<T> values = tags.containsKey(tag) ? tags.get(tag) : loadTag(tag.f_203868_(), new HashSet<>());
        if (values == null) return Optional.empty();
        tags.put(tag, values);
        List<Holder<T>> holders = new ArrayList<>();
        for (T v : values) holders.add(m_263177_(v));
        return Optional.of(new HolderSet.Named<>(tag, holders));
    }

    private List<T> loadTag(ResourceLocation id, Set<ResourceLocation> seen) {
        if (!seen.add(id)) return List.of();
        String p = name.m_135815_();
        String dir = Set.of("item", "block", "entity_type", "fluid", "game_event").contains(p) ? p + "s" : p;
        String file = "data/" + id.m_135827_() + "/tags/" + dir + "/" + id.m_135815_() + ".json";
        List<T> out = null;
        try {
            for (java.net.URL url : Collections.list(Thread.currentThread().getContextClassLoader().getResources(file))) {
                try (InputStream in = url.openStream()) {
                    JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    if (out == null || (json.has("replace") && json.get("replace").getAsBoolean())) out = new ArrayList<>();
                    for (JsonElement e : json.getAsJsonArray("values")) {
                        String s = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                        // A nested tag with no file, or an id that is not registered, adds
                        // nothing, and any "required" flag is never read; Minecraft drops the
                        // whole tag when a required entry is missing.
                        if (s.startsWith("#")) {
                            List<T> sub = loadTag(new ResourceLocation(s.substring(1)), seen);
                            if (sub != null) out.addAll(sub);
                        } else {
                            m_6612_(new ResourceLocation(s)).ifPresent(out::add);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any unreadable or malformed tag file throws here, while Minecraft logs the error and
            // keeps loading.
            throw new IllegalStateException("Cannot read tag " + file, e);
        }
        return out;
    }

    @Override public Iterator<T> iterator() {
        List<T> values = new ArrayList<>();
        for (Holder.Reference<T> r : byId.values()) values.add(r.m_203334_());
        return values.iterator();
    }

    @Override public String toString() { return "Registry[" + name + "]"; }
}
