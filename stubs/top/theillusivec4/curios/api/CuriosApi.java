// Stand-in for Curios' top.theillusivec4.curios.api.CuriosApi: an entity's curios inventory holds the slots that the
// data/<ns>/curios/entities/*.json files on the class path assign to its type, one stack each; a slot takes only items
// in the curios:<slot> item tag. A server player's slots reach the client player's copy, as Curios' sync does.
package top.theillusivec4.curios.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public final class CuriosApi {
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();
    /** The slots of each entity type, read from the data files once, as Curios reads them on a data reload. */
    private static final Map<ResourceLocation, Set<String>> SLOTS = new HashMap<>();

    private CuriosApi() {
    }

    /** The entity's inventory (made on first use, kept per entity); none when no data file gives its type a slot. */
    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        Set<String> slots = SLOTS.computeIfAbsent(BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()), CuriosApi::slotsFor);
        if (slots.isEmpty()) return LazyOptional.empty();
        ICuriosItemHandler inventory = INVENTORIES.computeIfAbsent(entity, e -> new Inventory(e, slots));
        return LazyOptional.of(() -> inventory);
    }

    /** The slots named by every curios/entities file whose "entities" list the type. */
    private static Set<String> slotsFor(ResourceLocation type) {
        Set<String> slots = new LinkedHashSet<>();
        try {
            // Only the "entities" and "slots" arrays of each file are read, so other fields of a
            // Curios entity file, such as "replace", have no effect here.
            for (URL data : Collections.list(Thread.currentThread().getContextClassLoader().getResources("data"))) {
                URI uri = data.toURI();
                if (uri.getScheme().equals("jar")) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException open) {
                        // already open
                    }
                }
                Path root = Path.of(uri);
                try (Stream<Path> files = Files.walk(root, 4)) {
                    for (Path file : (Iterable<Path>) files.filter(f -> root.relativize(f).toString().replace('\\', '/')
                            .matches("[^/]+/curios/entities/[^/]+\\.json"))::iterator) {
                        try (Reader in = Files.newBufferedReader(file)) {
                            JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
                            for (JsonElement entity : json.getAsJsonArray("entities")) {
                                if (new ResourceLocation(entity.getAsString()).equals(type)) {
                                    json.getAsJsonArray("slots").forEach(slot -> slots.add(slot.getAsString()));
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return slots;
    }

    private static final class Inventory implements ICuriosItemHandler {
        private final Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();

        Inventory(LivingEntity owner, Set<String> slots) {
            for (String id : slots) {
                IDynamicStackHandler stacks = new Stacks(owner, id);
                curios.put(id, () -> stacks);
            }
        }

        @Override
        public Map<String, ICurioStacksHandler> getCurios() {
            return curios;
        }

        @Override
        public Optional<ICurioStacksHandler> getStacksHandler(String identifier) {
            return Optional.ofNullable(curios.get(identifier));
        }
    }

    private static final class Stacks implements IDynamicStackHandler {
        private final LivingEntity owner;
        private final String id;
        private final TagKey<Item> tag;
        private ItemStack stack = ItemStack.f_41583_;

        Stacks(LivingEntity owner, String id) {
            this.owner = owner;
            this.id = id;
            tag = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("curios", id));
        }

        /**
         * Each slot type always holds one stack here, whatever the data files say, whereas Curios
         * gives a slot type as many stacks as its size setting.
         */
        @Override
        public int getSlots() {
            return 1;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return stack;
        }

        @Override
        public void setStackInSlot(int slot, ItemStack stack) {
            this.stack = stack;
            if (owner instanceof ServerPlayer player && player.clientPlayer != null) {
                getCuriosInventory(player.clientPlayer).ifPresent(client -> client.getStacksHandler(id)
                        .ifPresent(handler -> handler.getStacks().setStackInSlot(slot, stack.m_41777_())));
            }
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            boolean fits = this.stack.m_41619_() && BuiltInRegistries.f_257033_.m_254901_(tag)
                    .map(items -> StreamSupport.stream(items.spliterator(), false).anyMatch(h -> h.m_203334_() == stack.m_41720_()))
                    .orElse(false);
            if (!fits) return stack;
            if (!simulate) setStackInSlot(slot, stack);
            return ItemStack.f_41583_;
        }
    }
}
