/*
 * Holds four item slots, reads a loot-table id from the first filament stack that names one, and
 * lists every item that table's JSON could produce so a player can pick one to print. Discovery
 * loads the table's JSON through the server's resource manager and walks pools and entries
 * recursively, following nested tables and composite entries, and keeps each item together with
 * its entry JSON. Selecting an index spends one matching filament, builds the stack by applying
 * that entry's functions, gives it to the player and then runs discovery again. Changing a slot
 * through setItem or a successful removeItem also reruns discovery, and the entry list stays empty
 * outside a server level.
 */
package cc.zenbevia.ottotaov.server.block;

import cc.zenbevia.ottotaov.init.ModBlockEntity;
import cc.zenbevia.ottotaov.item.PrinterFilamentItem;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.Deserializers;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

public class DddPrinterBlockEntity extends BlockEntity implements Container {

    public static final int SLOT_COUNT = 4;

    /**
     * Fixed at SLOT_COUNT slots and filled with ItemStack.f_41583_ as the default, so reads by
     * index never meet null.
     */
    private final NonNullList<ItemStack> items = NonNullList.m_122780_(SLOT_COUNT, ItemStack.f_41583_);

    /**
     * Result of the last discovery, which selectItem indexes into. It is replaced as a whole, and
     * List.of() means nothing can be selected.
     */
    private List<DiscoveredEntry> discoveredEntries = List.of();
    /**
     * Loot-table id the entries came from, or empty when no slot holds filament with a table.
     * selectItem refuses to run while it is empty and only spends filament whose table equals it.
     */
    private String currentLootTable = "";

    public DddPrinterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntity.DDD_PRINTER.get(), pos, state);
    }

    // ==================== Loot Table Discovery ====================

    public void discoverLootTableItems() {
        // Both fields are reset first, so without a filament that names a table the printer shows
        // nothing rather than stale entries. The first slot in index order whose filament names a
        // table wins, and later slots are ignored: with slot 0 empty, slot 1 naming "a" and slot 2
        // naming "b", the result is "a".
        discoveredEntries = List.of();
        currentLootTable = "";

        for (int i = 0; i < SLOT_COUNT; i++) {
            ItemStack stack = items.get(i);
            if (stack.m_41619_()) continue;
            String lootTableId = PrinterFilamentItem.getLootTable(stack);
            if (!lootTableId.isEmpty()) {
                currentLootTable = lootTableId;
                // The visited set starts with the root id, so a table that refers to itself is not
                // expanded again. It has to be mutable because nested calls add to it.
                discoveredEntries = resolveLootTableItems(lootTableId, new HashSet<>(Set.of(lootTableId)));
                return;
            }
        }
    }

    private List<DiscoveredEntry> resolveLootTableItems(String lootTableId, Set<String> visitedTables) {
        // The JSON and the item tags come from server resources, so any other level gets an empty
        // list.
        if (!(f_58857_ instanceof ServerLevel serverLevel)) return List.of();

        ResourceLocation id = new ResourceLocation(lootTableId);
        // Builds the data-pack path: "minecraft:chests/simple_dungeon" becomes
        // "minecraft:loot_tables/chests/simple_dungeon.json".
        ResourceLocation jsonPath = new ResourceLocation(id.m_135827_(), "loot_tables/" + id.m_135815_() + ".json");
        Optional<Resource> optResource = serverLevel.m_7654_().m_177941_().m_213713_(jsonPath);
        if (optResource.isEmpty()) return List.of();

        // Any exception inside this try, such as malformed JSON or an entry without "type" or
        // "name", throws away everything gathered for this table. A nested table that fails only
        // empties itself, because its own call catches the error.
        try (InputStreamReader reader = new InputStreamReader(optResource.get().m_215507_())) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            List<DiscoveredEntry> result = new ArrayList<>();
            JsonArray pools = json.getAsJsonArray("pools");
            // A table without "pools" gives an empty result rather than a failure.
            if (pools != null) {
                extractEntriesFromPools(pools, serverLevel, result, visitedTables);
            }
            return result;
        } catch (Exception e) {
            return List.of();
        }
    }

    private void extractEntriesFromPools(JsonArray pools, ServerLevel level,
                                         List<DiscoveredEntry> result, Set<String> visitedTables) {
        for (JsonElement poolEl : pools) {
            // Pools without an "entries" array add nothing.
            JsonArray entries = poolEl.getAsJsonObject().getAsJsonArray("entries");
            if (entries == null) continue;
            extractEntries(entries, level, result, visitedTables);
        }
    }

    private void extractEntries(JsonArray entries, ServerLevel level,
                                List<DiscoveredEntry> result, Set<String> visitedTables) {
        for (JsonElement entryEl : entries) {
            JsonObject entry = entryEl.getAsJsonObject();
            // Entries whose type matches none of the cases below add nothing. Entry conditions and
            // weights are never read.
            String type = entry.get("type").getAsString();
            switch (type) {
                case "minecraft:item" -> {
                    String name = entry.get("name").getAsString();
                    // An unknown item id adds nothing instead of failing the table.
                    BuiltInRegistries.f_257033_.m_6612_(new ResourceLocation(name))
                            .ifPresent(item -> result.add(new DiscoveredEntry(item, entry)));
                }
                // Every item in the tag becomes its own entry sharing the same entry JSON, so each
                // one gets the tag entry's functions when printed. A tag that cannot be resolved
                // adds nothing.
                case "minecraft:tag" -> {
                    String tagName = entry.get("name").getAsString();
                    TagKey<Item> tagKey = TagKey.m_203882_(
                            Registries.f_256913_, new ResourceLocation(tagName));
                    level.m_7654_().m_206579_()
                            .m_255025_(Registries.f_256913_)
                            .m_254901_(tagKey)
                            .ifPresent(tag -> {
                                for (Holder<Item> holder : tag) {
                                    result.add(new DiscoveredEntry(holder.m_203334_(), entry));
                                }
                            });
                }
                case "minecraft:loot_table" -> {
                    String subTable = entry.get("name").getAsString();
                    // A referenced table is expanded at most once in the whole discovery, as
                    // nested resolveLootTableItems calls share the set, so tables that refer to
                    // each other end.
                    if (!visitedTables.contains(subTable)) {
                        visitedTables.add(subTable);
                        result.addAll(resolveLootTableItems(subTable, visitedTables));
                    }
                }
                // All three composite kinds are flattened the same way, so an alternatives entry
                // offers every child and not only the first one that would apply.
                case "minecraft:alternatives", "minecraft:group", "minecraft:sequence" -> {
                    JsonArray children = entry.getAsJsonArray("children");
                    if (children != null) {
                        extractEntries(children, level, result, visitedTables);
                    }
                }
            }
        }
    }

    /**
     * Builds fresh stacks of the bare items in discovery order, so list positions match the index
     * selectItem expects. Entry functions are not applied here.
     */
    public List<ItemStack> getDiscoveredItems() {
        return discoveredEntries.stream()
                .map(e -> new ItemStack(e.item))
                .toList();
    }

    public String getCurrentLootTable() {
        return currentLootTable;
    }

    // ==================== Item Selection ====================

    public void selectItem(Player player, int itemIndex) {
        // These guards change no state, so a rejected call leaves the filament untouched.
        if (itemIndex < 0 || itemIndex >= discoveredEntries.size()) return;
        if (currentLootTable.isEmpty()) return;
        if (!(f_58857_ instanceof ServerLevel serverLevel)) return;

        DiscoveredEntry entry = discoveredEntries.get(itemIndex);

        // Consume one filament
        boolean consumed = false;
        // Spends one item from the first slot in index order whose filament names the current
        // table. If that empties the stack, the slot is reset to the empty stack. When no slot
        // matches, nothing is printed.
        for (int i = 0; i < SLOT_COUNT; i++) {
            ItemStack stack = items.get(i);
            if (stack.m_41619_()) continue;
            String table = PrinterFilamentItem.getLootTable(stack);
            if (table.equals(currentLootTable)) {
                stack.m_41774_(1);
                if (stack.m_41619_()) items.set(i, ItemStack.f_41583_);
                m_6596_();
                consumed = true;
                break;
            }
        }
        if (!consumed) return;

        // Build item with functions
        ItemStack result = new ItemStack(entry.item);

        // Each function in the entry's "functions" array is deserialized with the loot Gson and
        // applied in array order, and each one takes the previous result.
        JsonArray functions = entry.entryJson.getAsJsonArray("functions");
        if (functions != null && !functions.isEmpty()) {
            // The parameters come from the block's position, and the current table id is attached
            // to the context as the queried table.
            LootParams lootParams = new LootParams.Builder(serverLevel)
                    .m_287286_(LootContextParams.f_81460_, Vec3.m_82512_(f_58858_))
                    .m_287235_(LootContextParamSets.f_81411_);
            LootContext ctx = new LootContext.Builder(lootParams)
                    .withQueriedLootTableId(new ResourceLocation(currentLootTable))
                    .m_287259_(new ResourceLocation(currentLootTable));

            Gson functionGson = Deserializers.m_78799_().create();
            for (JsonElement funcEl : functions) {
                LootItemFunction fn = functionGson.fromJson(funcEl, LootItemFunction.class);
                result = fn.apply(result, ctx);
            }
        }

        // Give to player
        if (!result.m_41619_()) {
            // A stack the inventory does not accept is dropped at the player instead.
            if (!player.m_150109_().m_36054_(result)) {
                player.m_36176_(result, false);
            }
        }

        // Re-discover loot table
        discoverLootTableItems();
    }

    // ==================== Container ====================

    @Override
    public int m_6643_() { return SLOT_COUNT; }

    @Override
    public boolean m_7983_() {
        // The container counts as empty only when all four slots are empty.
        return items.stream().allMatch(ItemStack::m_41619_);
    }

    @Override
    public ItemStack m_8020_(int slot) {
        // A slot outside the range reads as the empty stack instead of throwing.
        if (slot < 0 || slot >= SLOT_COUNT) return ItemStack.f_41583_;
        return items.get(slot);
    }

    @Override
    public ItemStack m_7407_(int slot, int count) {
        // Discovery reruns only when something was actually taken, so removing from an empty slot
        // keeps the list and its indexes.
        ItemStack result = ContainerHelper.m_18969_(items, slot, count);
        if (!result.m_41619_()) {
            m_6596_();
            discoverLootTableItems();
        }
        return result;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        // Unlike removeItem, this neither marks the block entity changed nor reruns discovery.
        return ContainerHelper.m_18966_(items, slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        if (slot < 0 || slot >= SLOT_COUNT) return;
        // Any stack, even an empty one, replaces the slot, and discovery then follows the new
        // filament.
        items.set(slot, stack);
        m_6596_();
        discoverLootTableItems();
    }

    @Override
    public boolean m_6542_(Player player) {
        // The player must be within 8 blocks of the block center, because 64 is the squared
        // distance. The block entity must also still be the one at its position.
        return f_58857_ != null
                && f_58857_.m_7702_(f_58858_) == this
                && player.m_20275_(f_58858_.m_123341_() + 0.5,
                f_58858_.m_123342_() + 0.5,
                f_58858_.m_123343_() + 0.5) <= 64.0;
    }

    @Override
    public void m_6211_() {
        // The fields are reset directly instead of rediscovering, since no slot can hold filament
        // afterwards.
        items.clear();
        discoveredEntries = List.of();
        currentLootTable = "";
        m_6596_();
    }

    public void dropContents() {
        if (f_58857_ == null) return;
        // Each non-empty stack is dropped at the block's coordinates, and the slots are left as
        // they are.
        for (ItemStack stack : items) {
            if (!stack.m_41619_()) {
                Containers.m_18992_(f_58857_, f_58858_.m_123341_(), f_58858_.m_123342_(),
                        f_58858_.m_123343_(), stack);
            }
        }
    }

    // ==================== Networking ====================

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Only the slots are saved. The discovered entries are rebuilt from them on load.
        ContainerHelper.m_18973_(tag, items);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        ContainerHelper.m_18980_(tag, items);
        // Discovery needs server resources, so on load it runs only in a server level. A saved
        // printer loads before its level is set, so onLoad runs it then.
        if (f_58857_ instanceof ServerLevel) {
            discoverLootTableItems();
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (f_58857_ instanceof ServerLevel) {
            discoverLootTableItems();
        }
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    @NotNull
    public CompoundTag m_5995_() {
        // The update tag holds only the slots, without the base data super would write, and
        // onDataPacket reads it back.
        CompoundTag tag = new CompoundTag();
        ContainerHelper.m_18973_(tag, items);
        return tag;
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet) {
        CompoundTag tag = packet.m_131708_();
        if (tag != null) {
            // Client updates replace slot contents only. Empty slots are not written, so every
            // slot is cleared first.
            items.clear();
            ContainerHelper.m_18980_(tag, items);
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        // The packet is built from this block entity and carries getUpdateTag's slot data.
        return getUpdatePacket();
    }

    /**
     * Keeps the raw entry JSON next to the item so selectItem can later read its "functions".
     */
    public record DiscoveredEntry(Item item, JsonObject entryJson) {}
}
