// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistry: a Forge view over the vanilla Registry that
// BuiltInRegistries holds under the same name, so both read and write one map.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private static final Map<ResourceLocation, ForgeRegistry<?>> VIEWS = new LinkedHashMap<>();

    private final ResourceLocation name;
    private final Registry<V> store;

    private ForgeRegistry(ResourceLocation name, Registry<V> store) {
        this.name = name;
        this.store = store;
    }

    /** The view of a vanilla registry by path, e.g. named("block") over BuiltInRegistries' minecraft:block map. */
    public static <V> ForgeRegistry<V> named(String path) {
        return of(new ResourceLocation("minecraft", path));
    }

    /** The view of the registry with this name (a registry key's location); an unknown name gets a new shared store. */
    @SuppressWarnings("unchecked")
    public static synchronized <V> ForgeRegistry<V> of(ResourceLocation name) {
        return (ForgeRegistry<V>) VIEWS.computeIfAbsent(name, n -> {
            Registry<V> r = BuiltInRegistries.byName(n);
            if (r == null) {
                r = new Registry<>(n, null);
                BuiltInRegistries.BY_NAME.put(n, r);
            }
            return new ForgeRegistry<>(n, r);
        });
    }

    /** The vanilla registry this view writes to. */
    public Registry<V> vanilla() {
        return store;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return name;
    }

    @Override
    public void register(ResourceLocation key, V value) {
        store.register(key, value);
    }

    @Override
    public void register(String key, V value) {
        register(new ResourceLocation(key.contains(":") ? key : "minecraft:" + key), value);
    }

    @Override
    public boolean containsKey(ResourceLocation key) {
        return store.m_7804_(key);
    }

    @Override
    public boolean containsValue(V value) {
        for (V v : store) if (v == value) return true;
        return false;
    }

    @Override
    public boolean isEmpty() {
        return store.m_6566_().isEmpty();
    }

    /** Like Forge: an unknown key gives the registry's default value (air for blocks/items), else null. */
    @Override
    public V getValue(ResourceLocation key) {
        return store.m_7745_(key);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return store.m_7981_(value);
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        return store.m_6566_();
    }

    @Override
    public Collection<V> getValues() {
        Collection<V> values = new ArrayList<>();
        store.forEach(values::add);
        return Collections.unmodifiableCollection(values);
    }

    @Override
    public Set<Map.Entry<ResourceLocation, V>> getEntries() {
        return store.entries();
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }

    @Override
    public String toString() {
        return "ForgeRegistry[" + name + "]";
    }
}
