// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries: one Registry map per kind, shared with Forge's registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    /** Stub machinery: every registry by its name ("minecraft:item", "minecraft:block", ...). */
    public static final Map<ResourceLocation, Registry<?>> BY_NAME = new LinkedHashMap<>();

    /**
     * Block air is never registered here, so unknown block ids give null, whereas Minecraft
     * returns the air block.
     */
    public static final Registry<Block> f_256975_ = make("block", "air");
    public static final Registry<Item> f_257033_ = make("item", "air");
    /**
     * Without a default, unknown ids give null here; Minecraft's entity type registry defaults to
     * pig.
     */
    public static final Registry<EntityType<?>> f_256780_ = make("entity_type", null);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = make("block_entity_type", null);
    public static final Registry<MenuType<?>> MENU = make("menu", null);
    public static final Registry<MobEffect> MOB_EFFECT = make("mob_effect", null);
    public static final Registry<SoundEvent> SOUND_EVENT = make("sound_event", null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = make("creative_mode_tab", null);

    private static <T> Registry<T> make(String name, String defaultPath) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        Registry<T> r = new Registry<>(id, defaultPath == null ? null : new ResourceLocation("minecraft", defaultPath));
        BY_NAME.put(id, r);
        return r;
    }

    static {
        // Only air is registered, so any other built-in item id resolves to air here, while
        // Minecraft holds every built-in entry.
        f_257033_.register(new ResourceLocation("minecraft", "air"), new Item(new Item.Properties())); // Items.f_41852_
    }

    /** Stub machinery: the registry named by a registry key's location, e.g. Registries.f_256913_.m_135782_(). */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byName(ResourceLocation name) {
        return (Registry<T>) BY_NAME.get(name);
    }
}
