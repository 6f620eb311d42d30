// Stand-in for Minecraft's net.minecraft.core.RegistryAccess: finds the registries by their keys.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess {
    /** The one access used here: every Registry created in this JVM. */
    RegistryAccess BUILTIN = new RegistryAccess() {};

    @SuppressWarnings("unchecked")
    default <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<E> r = (Registry<E>) Registry.ALL.get(key);
        if (r == null) throw new IllegalStateException("Missing registry: " + key);
        return r;
    }

    @SuppressWarnings("unchecked")
    default <E> HolderLookup.RegistryLookup<E> m_255025_(ResourceKey<? extends Registry<? extends E>> key) {
        return (HolderLookup.RegistryLookup<E>) (Registry<?>) m_175515_(key);
    }
}
