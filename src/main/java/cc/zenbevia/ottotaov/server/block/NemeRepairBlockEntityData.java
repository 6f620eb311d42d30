/*
 * Decides which saved block-entity data survives a repair, turns that data into extra item costs,
 * and writes it back into a rebuilt block. capture reduces a block entity's saved tag depending on
 * the block: copycat blocks keep all of it, ArmoredFrameBlockEntity keeps only Fill and Remaining,
 * and any other block keeps only allowlisted top-level keys, each run through a recursive
 * sanitizer. getAdditionalRepairItems reads a captured copycat tag and lists the distinct items it
 * names. place and apply put the block back and load the tag into the block entity now at that
 * position. capture, getAdditionalRepairItems and apply each return early when
 * NEME_REPAIR_PRESERVE_BLOCK_ENTITY_DATA is off.
 */
package cc.zenbevia.ottotaov.server.block;

import cc.zenbevia.ottotaov.ModConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

final class NemeRepairBlockEntityData {
    /**
     * Exact top-level key names that a block entity which is neither copycat nor frame may keep,
     * compared in lower case by isAllowedGeneralKey.
     */
    private static final Set<String> GENERAL_ALLOWED_KEYS = Set.of(
        "axis",
        "connection",
        "connections",
        "connect",
        "connected",
        "controller",
        "controller_pos",
        "controllerpos",
        "direction",
        "down",
        "east",
        "enabled",
        "face",
        "facing",
        "half",
        "hinge",
        "left",
        "lit",
        "material",
        "mirror",
        "mode",
        "north",
        "open",
        "opened",
        "part",
        "powered",
        "powering",
        "right",
        "rot",
        "rotation",
        "shape",
        "side",
        "sides",
        "south",
        "state",
        "type",
        "up",
        "waterlogged",
        "west"
    );

    /**
     * Keys dropped at any depth inside a kept compound, compared in lower case; only
     * sanitizeCompound checks them, so they never filter top-level keys, which
     * GENERAL_ALLOWED_KEYS already restricts.
     */
    private static final Set<String> NESTED_DENY_KEYS = Set.of(
        "customname",
        "custom_name",
        "energy",
        "fluid",
        "fluids",
        "inventory",
        "item",
        "items",
        "lock",
        "loottable",
        "loottableseed",
        "progress",
        "recipesused",
        "tank",
        "tanks"
    );

    private NemeRepairBlockEntityData() {
    }

    /**
     * Returns null when the flag is off, when there is no block entity, or when nothing survives
     * filtering, so callers can treat null as nothing to restore.
     */
    @Nullable
    static CompoundTag capture(BlockState state, @Nullable BlockEntity blockEntity) {
        if (!ModConfig.NEME_REPAIR_PRESERVE_BLOCK_ENTITY_DATA.get() || blockEntity == null) {
            return null;
        }

        // isCopycatBlock picks both which save call is made here and the keep-everything branch
        // below.
        CompoundTag saved = isCopycatBlock(state) ? blockEntity.m_187480_() : blockEntity.m_187482_();
        if (saved.m_128456_()) {
            return null;
        }

        if (isCopycatBlock(state)) {
            return saved.m_6426_();
        }

        // Frame data is rebuilt from two keys only, Fill when it is a compound and Remaining when
        // it is an int; e.g. saved {Fill:{...}, Remaining:4, Items:[...]} becomes {Fill:{...},
        // Remaining:4}.
        if (blockEntity instanceof ArmoredFrameBlockEntity) {
            CompoundTag frameData = new CompoundTag();
            if (saved.m_128425_("Fill", 10)) {
                frameData.m_128365_("Fill", saved.m_128469_("Fill").m_6426_());
            }
            if (saved.m_128425_("Remaining", 3)) {
                frameData.m_128405_("Remaining", saved.m_128451_("Remaining"));
            }
            return frameData.m_128456_() ? null : frameData;
        }

        // Each top-level key must pass isAllowedGeneralKey before its value is sanitized; a key
        // whose sanitized value is null is dropped, so {facing:"north", Items:[...]} keeps only
        // facing.
        CompoundTag filtered = new CompoundTag();
        for (String key : saved.m_128431_()) {
            if (!isAllowedGeneralKey(key)) {
                continue;
            }
            Tag sanitized = sanitizeValue(saved.m_128423_(key));
            if (sanitized != null) {
                filtered.m_128365_(key, sanitized);
            }
        }
        return filtered.m_128456_() ? null : filtered;
    }

    /**
     * An item, a count and an optional stack tag that a repair must consume; a null or empty tag
     * means any non-empty stack of the item matches.
     */
    record ItemRequirement(Item item, int count, @Nullable CompoundTag tag) {
        boolean matches(ItemStack stack) {
            if (stack.m_41619_() || !stack.m_150930_(item)) {
                return false;
            }

            // With a non-empty tag the stack must also pass ItemStack.m_150942_ against asStack().
            return tag == null || tag.m_128456_() || ItemStack.m_150942_(stack, asStack());
        }

        ItemStack asStack() {
            ItemStack stack = new ItemStack(item, count);
            // An empty tag is not attached, the same way matches treats an empty tag as no tag.
            if (tag != null && !tag.m_128456_()) {
                stack.m_41751_(tag.m_6426_());
            }
            return stack;
        }
    }

    /**
     * Only copycat data yields extra items. The top-level Item entry is used first, Material only
     * when Item gives nothing, and then every other nested entry is scanned. Duplicates keep the
     * highest count. The result is empty when the flag is off, the data is null or nothing is
     * found; otherwise it is an immutable list in the order each distinct entry was first added.
     */
    static List<ItemRequirement> getAdditionalRepairItems(BlockState state, @Nullable CompoundTag blockEntityData) {
        if (!ModConfig.NEME_REPAIR_PRESERVE_BLOCK_ENTITY_DATA.get()) {
            return List.of();
        }

        if (blockEntityData == null || !isCopycatBlock(state)) {
            return List.of();
        }

        Map<String, ItemRequirement> requirements = new LinkedHashMap<>();
        ItemRequirement itemRequirement = requirementFromItemTag(blockEntityData.m_128469_("Item"));
        if (itemRequirement != null) {
            addRequirement(requirements, itemRequirement);
        } else {
            ItemRequirement materialRequirement = requirementFromMaterialTag(blockEntityData.m_128469_("Material"));
            if (materialRequirement != null) {
                addRequirement(requirements, materialRequirement);
            }
        }
        // The empty path makes the nested scan skip the top-level Item and Material keys already
        // handled above.
        collectNestedRequirements(blockEntityData, requirements, "");
        return requirements.isEmpty() ? List.of() : List.copyOf(requirements.values());
    }

    /**
     * Reads a stack-shaped compound: it needs a string id naming a registered item other than
     * Items.f_41852_. A Count below 1 becomes 1 (Count 0 gives 1, Count 3 stays 3), and a compound
     * tag entry becomes the requirement's tag.
     */
    @Nullable
    private static ItemRequirement requirementFromItemTag(CompoundTag itemTag) {
        if (itemTag.m_128456_() || !itemTag.m_128425_("id", 8)) {
            return null;
        }

        // A null parse result is rejected together with unregistered ids.
        ResourceLocation itemId = ResourceLocation.m_135820_(itemTag.m_128461_("id"));
        if (itemId == null || !BuiltInRegistries.f_257033_.m_7804_(itemId)) {
            return null;
        }

        Item item = BuiltInRegistries.f_257033_.m_7745_(itemId);
        if (item == Items.f_41852_) {
            return null;
        }

        CompoundTag tag = itemTag.m_128425_("tag", 10) ? itemTag.m_128469_("tag").m_6426_() : null;
        return new ItemRequirement(item, Math.max(1, itemTag.m_128445_("Count")), tag);
    }

    /**
     * Reads a block-state-shaped compound by its Name string and maps the registered block to its
     * item, accepting it only as a BlockItem other than Items.f_41852_; the count is always 1 and
     * no tag is kept.
     */
    @Nullable
    private static ItemRequirement requirementFromMaterialTag(CompoundTag materialTag) {
        if (materialTag.m_128456_() || !materialTag.m_128425_("Name", 8)) {
            return null;
        }

        ResourceLocation blockId = ResourceLocation.m_135820_(materialTag.m_128461_("Name"));
        if (blockId == null || !BuiltInRegistries.f_256975_.m_7804_(blockId)) {
            return null;
        }

        Item item = BuiltInRegistries.f_256975_.m_7745_(blockId).m_5456_();
        return item == Items.f_41852_ || !(item instanceof BlockItem) ? null : new ItemRequirement(item, 1, null);
    }

    /**
     * Depth-first walk of a compound. A child compound that reads as a stack is taken and not
     * descended into. Otherwise, if its lower-cased key contains material, texture or ingredient,
     * it is also tried as a block material, and its children are walked. path is used only to tell
     * the root level apart.
     */
    private static void collectNestedRequirements(CompoundTag source, Map<String, ItemRequirement> requirements, String path) {
        for (String key : source.m_128431_()) {
            String normalizedKey = normalizeKey(key);
            // At the root these two keys were already handled by getAdditionalRepairItems and are
            // skipped to avoid counting them twice; deeper keys with these names are walked like
            // any other.
            if (path.isEmpty() && ("item".equals(normalizedKey) || "material".equals(normalizedKey))) {
                continue;
            }

            Tag child = source.m_128423_(key);
            if (child instanceof CompoundTag compound) {
                ItemRequirement itemRequirement = requirementFromItemTag(compound);
                if (itemRequirement != null) {
                    addRequirement(requirements, itemRequirement);
                    continue;
                }

                if (looksLikeMaterialKey(normalizedKey)) {
                    ItemRequirement materialRequirement = requirementFromMaterialTag(compound);
                    if (materialRequirement != null) {
                        addRequirement(requirements, materialRequirement);
                    }
                }

                // The walk continues after a material match, so stacks nested inside a material
                // entry are still collected.
                collectNestedRequirements(compound, requirements, path + "/" + normalizedKey);
            } else if (child instanceof ListTag list) {
                // A list inherits material context from its key; e.g. under a key named textures,
                // every compound element is eligible as a block material.
                collectNestedRequirements(list, requirements, path + "/" + normalizedKey, looksLikeMaterialKey(normalizedKey));
            }
        }
    }

    /**
     * List elements have no keys, so material eligibility comes from the enclosing key through
     * materialContext, and nested lists keep it.
     */
    private static void collectNestedRequirements(ListTag source, Map<String, ItemRequirement> requirements, String path, boolean materialContext) {
        for (Tag child : source) {
            if (child instanceof CompoundTag compound) {
                ItemRequirement itemRequirement = requirementFromItemTag(compound);
                if (itemRequirement != null) {
                    addRequirement(requirements, itemRequirement);
                    continue;
                }

                if (materialContext) {
                    ItemRequirement materialRequirement = requirementFromMaterialTag(compound);
                    if (materialRequirement != null) {
                        addRequirement(requirements, materialRequirement);
                    }
                }

                // Compound elements are walked by the compound version, where their own keys
                // decide material context from there down.
                collectNestedRequirements(compound, requirements, path);
            } else if (child instanceof ListTag list) {
                collectNestedRequirements(list, requirements, path, materialContext);
            }
        }
    }

    private static boolean looksLikeMaterialKey(String key) {
        return key.contains("material") || key.contains("texture") || key.contains("ingredient");
    }

    /**
     * Entries with the same item and tag merge into one that keeps the larger count; e.g. Stone x1
     * followed by Stone x4 gives a single Stone x4, and on a tie the earlier entry stays.
     */
    private static void addRequirement(Map<String, ItemRequirement> requirements, ItemRequirement requirement) {
        String key = requirementKey(requirement);
        ItemRequirement existing = requirements.get(key);
        if (existing == null || requirement.count() > existing.count()) {
            requirements.put(key, requirement);
        }
    }

    /**
     * Merge identity is the registry id plus the tag's string form. Null and empty tags give the
     * same key because asStack attaches only a non-empty tag, while tagged and untagged stacks of
     * one item stay separate.
     */
    private static String requirementKey(ItemRequirement requirement) {
        ItemStack stack = requirement.asStack();
        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(requirement.item());
        return itemId + "|" + (stack.m_41782_() ? stack.m_41783_().toString() : "");
    }

    /**
     * For copycat data without a compound Item entry, builds one from Material as a single-count
     * stack written into a new tag. Null data, or data for a block that is not a copycat, is
     * returned unchanged.
     */
    static CompoundTag normalizedCopycatData(BlockState state, @Nullable CompoundTag blockEntityData) {
        if (blockEntityData == null || !isCopycatBlock(state)) {
            return blockEntityData;
        }

        CompoundTag normalized = blockEntityData.m_6426_();
        if (!normalized.m_128425_("Item", 10)) {
            ItemRequirement materialRequirement = requirementFromMaterialTag(normalized.m_128469_("Material"));
            if (materialRequirement != null) {
                normalized.m_128365_("Item", materialRequirement.asStack().m_41739_(new CompoundTag()));
            }
        }
        return normalized;
    }

    /**
     * Loads captured data into whatever block entity now exists at pos; nothing happens when the
     * flag is off, the data is null or the position has no block entity.
     */
    static void apply(Level level, BlockPos pos, @Nullable CompoundTag blockEntityData) {
        if (!ModConfig.NEME_REPAIR_PRESERVE_BLOCK_ENTITY_DATA.get() || blockEntityData == null) {
            return;
        }

        BlockState currentState = level.m_8055_(pos);
        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity == null) {
            return;
        }

        CompoundTag loadTag = normalizedCopycatData(currentState, blockEntityData);
        // x, y and z are set to pos, replacing any coordinates the captured data carried. For
        // non-copycat data loadTag is the caller's own tag, so these puts also change that tag.
        loadTag.m_128405_("x", pos.m_123341_());
        loadTag.m_128405_("y", pos.m_123342_());
        loadTag.m_128405_("z", pos.m_123343_());
        blockEntity.m_142466_(loadTag);
        blockEntity.m_6596_();
        level.m_151543_(pos);
        // The current state is passed as both old and new state, since only the block entity's
        // data changed.
        level.m_7260_(pos, currentState, currentState, 3);
    }

    /**
     * Sets the state, loads the captured data, then runs the block's placement hook with a null
     * placer and placedStack; any exception from that hook is discarded, so the block and its data
     * stay placed.
     */
    static void place(Level level, BlockPos pos, BlockState state, @Nullable CompoundTag blockEntityData, ItemStack placedStack) {
        // Copycat blocks are placed without neighbour updates (clients + known shape only)
        level.m_7731_(pos, state, isCopycatBlock(state) ? 18 : 3);
        apply(level, pos, blockEntityData);
        try {
            state.m_60734_().m_6402_(level, pos, state, null, placedStack);
        } catch (Exception ignored) {
        }
    }

    /**
     * True for any registered block whose id path contains copycat, whatever its namespace; a null
     * key gives false.
     */
    private static boolean isCopycatBlock(BlockState state) {
        ResourceLocation key = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());
        return key != null && key.m_135815_().contains("copycat");
    }

    /**
     * Lower-cases first, then accepts an exact entry or any key containing one of five fragments;
     * e.g. BlockFacing becomes blockfacing and passes through the facing fragment, while Items
     * fails.
     */
    private static boolean isAllowedGeneralKey(String key) {
        String normalized = normalizeKey(key);
        return GENERAL_ALLOWED_KEYS.contains(normalized)
            || normalized.contains("facing")
            || normalized.contains("direction")
            || normalized.contains("connection")
            || normalized.contains("controller")
            || normalized.contains("rotation");
    }

    /**
     * Keeps values by NBT type id: ids 1 to 6 and 8 are copied, 9 and 10 are rebuilt as a filtered
     * list or compound, and any other id, or a null value, gives null.
     */
    @Nullable
    private static Tag sanitizeValue(@Nullable Tag value) {
        if (value == null) {
            return null;
        }
        return switch (value.m_7060_()) {
            case 1, 2, 3, 4, 5, 6, 8 -> value.m_6426_();
            case 9 -> sanitizeList((ListTag) value);
            case 10 -> sanitizeCompound((CompoundTag) value);
            default -> null;
        };
    }

    /**
     * Drops denied keys at this level and sanitizes the rest; it returns null when nothing
     * survives so the parent drops its key too, e.g. {Items:[...], Progress:5} disappears
     * entirely.
     */
    @Nullable
    private static CompoundTag sanitizeCompound(CompoundTag source) {
        CompoundTag filtered = new CompoundTag();
        for (String childKey : source.m_128431_()) {
            if (NESTED_DENY_KEYS.contains(normalizeKey(childKey))) {
                continue;
            }
            Tag sanitized = sanitizeValue(source.m_128423_(childKey));
            if (sanitized != null) {
                filtered.m_128365_(childKey, sanitized);
            }
        }
        return filtered.m_128456_() ? null : filtered;
    }

    /**
     * Applies the same per-type filtering to each element; dropped elements are removed rather
     * than left as gaps, and a list that ends up empty, including one that started empty, returns
     * null.
     */
    @Nullable
    private static ListTag sanitizeList(ListTag source) {
        List<Tag> sanitizedChildren = new ArrayList<>();
        for (Tag child : source) {
            Tag sanitized = switch (child.m_7060_()) {
                case 1, 2, 3, 4, 5, 6, 8 -> child.m_6426_();
                case 9 -> sanitizeList((ListTag) child);
                case 10 -> sanitizeCompound((CompoundTag) child);
                default -> null;
            };
            if (sanitized != null) {
                sanitizedChildren.add(sanitized);
            }
        }
        if (sanitizedChildren.isEmpty()) {
            return null;
        }

        ListTag filtered = new ListTag();
        for (Tag child : sanitizedChildren) {
            filtered.add(child);
        }
        return filtered;
    }

    /**
     * Locale.ROOT keeps lower-casing the same whatever the system locale is.
     */
    private static String normalizeKey(String key) {
        return key.toLowerCase(Locale.ROOT);
    }
}
