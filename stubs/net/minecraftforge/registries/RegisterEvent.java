// Stand-in for Forge's net.minecraftforge.registries.RegisterEvent: posted on the mod bus once per registry; listeners
// (DeferredRegister) add their entries to that registry's store.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;

import java.util.function.Supplier;

public class RegisterEvent extends Event {
    /** Order in which the host fires the registry events (vanilla registry paths). */
    public static final String[] ORDER = {"block", "item", "mob_effect", "entity_type", "block_entity_type", "menu", "creative_mode_tab"};

    private final ForgeRegistry<?> registry;

    public RegisterEvent(ForgeRegistry<?> registry) {
        this.registry = registry;
    }

    public IForgeRegistry<?> getForgeRegistry() {
        return registry;
    }

    /** Registry name, e.g. minecraft:block. */
    public ResourceLocation getRegistryName() {
        return registry.getRegistryName();
    }

    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation name, Supplier<T> valueSupplier) {
        if (ForgeRegistry.of(registryKey.m_135782_()) == registry)
            ((ForgeRegistry<T>) registry).register(name, valueSupplier.get());
    }

    /** Host helper: posts one RegisterEvent per registry in ORDER on the given (mod) bus. */
    public static void fireAll(IEventBus modBus) {
        for (String path : ORDER) modBus.post(new RegisterEvent(ForgeRegistry.named(path)));
    }
}
