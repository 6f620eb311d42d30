/*
 * Captures a box of blocks from a live level into an in-memory Blueprint, writes it as a
 * structure-format NBT file under the world's ottotaov/structures folder, and reads it back
 * through a cache keyed by name. capture visits every position in the box and records the blocks
 * that pass its checks, together with their block-entity data as filtered by
 * NemeRepairBlockEntityData. save, get and delete keep CACHE, the file and the server's structure
 * cache entry for ottotaov plus the name in step. A name must match a lower-case pattern before
 * any path is built.
 */
package cc.zenbevia.ottotaov.server.block;

import cc.zenbevia.ottotaov.OttoTaov;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelResource;

public final class NemeRepairBlueprintStorage {
    /**
     * Keyed by name alone, matching the file path, which depends on the server and not on the
     * level's dimension.
     */
    private static final Map<String, Blueprint> CACHE = new ConcurrentHashMap<>();

    private NemeRepairBlueprintStorage() {
    }

    /**
     * The name is the current epoch second followed by the first six hex characters of a
     * name-based UUID built from the dimension id and origin, so it always passes isValidName. One
     * origin captured twice within the same second gives the same name.
     */
    public static String createName(Level level, BlockPos origin) {
        long timestamp = Instant.now().getEpochSecond();
        String source = level.m_46472_().m_135782_().toString() + ":" + origin.m_123341_() + "," + origin.m_123342_() + "," + origin.m_123343_();
        String suffix = UUID.nameUUIDFromBytes(source.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").substring(0, 6).toLowerCase(Locale.ROOT);
        return Long.toString(timestamp) + suffix;
    }

    /**
     * Visits x, then y, then z, from start across size. Positions failing m_46749_ are skipped,
     * and so are states for which m_60795_ holds. Each block keeps coordinates relative to start.
     */
    public static Blueprint capture(ServerLevel level, BlockPos start, Vec3i size) {
        List<BlueprintBlock> blocks = new ArrayList<>();
        for (int x = 0; x < size.m_123341_(); x++) {
            for (int y = 0; y < size.m_123342_(); y++) {
                for (int z = 0; z < size.m_123343_(); z++) {
                    BlockPos pos = start.m_7918_(x, y, z);
                    if (!level.m_46749_(pos)) {
                        continue;
                    }
                    BlockState state = level.m_8055_(pos);
                    if (!state.m_60795_()) {
                        CompoundTag blockEntityData = NemeRepairBlockEntityData.capture(state, level.m_7702_(pos));
                        blocks.add(new BlueprintBlock(x, y, z, state, blockEntityData));
                    }
                }
            }
        }

        return new Blueprint(size.m_123341_(), size.m_123342_(), size.m_123343_(), blocks);
    }

    /**
     * Returns false without touching disk for an invalid name. An IOException from the write
     * propagates, and the cache stays unchanged because CACHE.put runs only after the write.
     */
    public static boolean save(ServerLevel level, String name, Blueprint blueprint) throws IOException {
        if (!isValidName(name)) {
            return false;
        }

        Path path = getPath(level, name);
        Files.createDirectories(path.getParent());
        NbtIo.m_128944_(blueprint.toStructureTag(), path.toFile());
        CACHE.put(name, blueprint);
        // Evicts the server's structure cache entry for the same name after the file and CACHE are
        // updated, as get and delete also do.
        removeVanillaStructureCache(level, name);
        return true;
    }

    /**
     * Returns null for a null level, an invalid name, a missing file or a failed read. The
     * existence check runs before the cache lookup, so a file removed by other means also drops
     * its cached copy.
     */
    @Nullable
    public static Blueprint get(Level level, String name) {
        if (level == null || !isValidName(name)) {
            return null;
        }

        Path path = getPath(level, name);
        if (!Files.exists(path)) {
            CACHE.remove(name);
            removeVanillaStructureCache(level, name);
            return null;
        }

        Blueprint cached = CACHE.get(name);
        if (cached != null) {
            return cached;
        }

        try {
            Blueprint loaded = Blueprint.fromStructureTag(NbtIo.m_128937_(path.toFile()));
            CACHE.put(name, loaded);
            return loaded;
        } catch (IOException | IllegalArgumentException e) {
            CACHE.remove(name);
            OttoTaov.LOGGER.warn("Failed to load Neme Repair System blueprint {}", name, e);
            return null;
        }
    }

    /**
     * Goes through get, so a successful check also loads and caches the blueprint.
     */
    public static boolean hasBlueprint(Level level, String name) {
        return get(level, name) != null;
    }

    public static void delete(Level level, String name) {
        if (level == null || !isValidName(name)) {
            return;
        }

        CACHE.remove(name);
        removeVanillaStructureCache(level, name);
        try {
            Files.deleteIfExists(getPath(level, name));
        } catch (IOException e) {
            OttoTaov.LOGGER.warn("Failed to delete Neme Repair System blueprint {}", name, e);
        }
    }

    /**
     * Allows only lower-case letters, digits, underscores and hyphens, at least one character, so
     * a name cannot add path separators or dots when it is resolved into a file path.
     */
    private static boolean isValidName(String name) {
        return name != null && name.matches("[a-z0-9_-]+");
    }

    /**
     * Throws IllegalStateException when the level has no server; save, get and delete each
     * validate the name before calling it.
     */
    private static Path getPath(Level level, String name) {
        MinecraftServer server = level.m_7654_();
        if (server == null) {
            throw new IllegalStateException("Blueprint path requested without a server");
        }

        return server.m_129843_(LevelResource.f_78179_)
            .resolve("ottotaov")
            .resolve("structures")
            .resolve(name + ".nbt");
    }

    private static void removeVanillaStructureCache(Level level, String name) {
        MinecraftServer server = level.m_7654_();
        if (server == null || !isValidName(name)) {
            return;
        }

        server.m_236738_().m_230421_(new ResourceLocation("ottotaov", name));
    }

    /**
     * Immutable snapshot of the box size and block list; List.copyOf keeps later changes to the
     * caller's list out of it.
     */
    public static class Blueprint {
        private final int sizeX;
        private final int sizeY;
        private final int sizeZ;
        private final List<BlueprintBlock> blocks;

        public Blueprint(int sizeX, int sizeY, int sizeZ, List<BlueprintBlock> blocks) {
            this.sizeX = sizeX;
            this.sizeY = sizeY;
            this.sizeZ = sizeZ;
            this.blocks = List.copyOf(blocks);
        }

        public List<BlueprintBlock> blocks() {
            return this.blocks;
        }

        /**
         * Builds the structure layout: size as three ints, a palette of distinct states, one block
         * entry per captured block referencing the palette by index, and an empty entities list.
         * NbtUtils.m_264171_ is applied to the root first.
         */
        private CompoundTag toStructureTag() {
            CompoundTag root = new CompoundTag();
            NbtUtils.m_264171_(root);
            root.m_128365_("size", intList(this.sizeX, this.sizeY, this.sizeZ));
            root.m_128365_("palette", writePalette());
            root.m_128365_("blocks", writeBlocks());
            root.m_128365_("entities", new ListTag());
            return root;
        }

        /**
         * Palette order is the order in which each state first appears in blocks; writeBlocks
         * recomputes the indexes with the same walk, and the two must keep the same iteration
         * order to agree.
         */
        private ListTag writePalette() {
            ListTag palette = new ListTag();
            Map<BlockState, Integer> indexes = new LinkedHashMap<>();
            for (BlueprintBlock block : this.blocks) {
                indexes.computeIfAbsent(block.state, state -> {
                    palette.add(NbtUtils.m_129202_(state));
                    return palette.size() - 1;
                });
            }
            return palette;
        }

        private ListTag writeBlocks() {
            ListTag blocks = new ListTag();
            Map<BlockState, Integer> indexes = new LinkedHashMap<>();
            for (BlueprintBlock block : this.blocks) {
                // indexes.size() is read before the new key is inserted, so the first state gets 0
                // and the next 1, matching the positions writePalette assigned.
                indexes.computeIfAbsent(block.state, state -> indexes.size());
            }

            for (BlueprintBlock block : this.blocks) {
                CompoundTag tag = new CompoundTag();
                tag.m_128365_("pos", intList(block.x, block.y, block.z));
                tag.m_128405_("state", indexes.get(block.state));
                // Null or empty block-entity data writes no nbt key, which fromStructureTag reads
                // back as null.
                if (block.blockEntityData != null && !block.blockEntityData.m_128456_()) {
                    tag.m_128365_("nbt", block.blockEntityData.m_6426_());
                }
                blocks.add(tag);
            }
            return blocks;
        }

        /**
         * Throws when fewer than three size entries are present. Palette entries are resolved
         * against the block registry. Block entries with a short pos list or a state index outside
         * the palette are skipped instead of failing the whole load. Extra size or pos elements
         * are ignored.
         */
        private static Blueprint fromStructureTag(CompoundTag tag) {
            ListTag sizeTag = tag.m_128437_("size", 3);
            if (sizeTag.size() < 3) {
                throw new IllegalArgumentException("Missing structure size");
            }

            int sizeX = sizeTag.m_128763_(0);
            int sizeY = sizeTag.m_128763_(1);
            int sizeZ = sizeTag.m_128763_(2);
            ListTag paletteTag = tag.m_128437_("palette", 10);
            List<BlockState> palette = new ArrayList<>();
            for (int i = 0; i < paletteTag.size(); i++) {
                palette.add(NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), paletteTag.m_128728_(i)));
            }

            List<BlueprintBlock> blocks = new ArrayList<>();
            ListTag blockTags = tag.m_128437_("blocks", 10);
            for (int i = 0; i < blockTags.size(); i++) {
                CompoundTag blockTag = blockTags.m_128728_(i);
                ListTag posTag = blockTag.m_128437_("pos", 3);
                int stateIndex = blockTag.m_128451_("state");
                if (posTag.size() < 3 || stateIndex < 0 || stateIndex >= palette.size()) {
                    continue;
                }

                CompoundTag blockEntityData = blockTag.m_128425_("nbt", 10)
                    ? blockTag.m_128469_("nbt").m_6426_()
                    : null;
                blocks.add(new BlueprintBlock(posTag.m_128763_(0), posTag.m_128763_(1), posTag.m_128763_(2), palette.get(stateIndex), blockEntityData));
            }

            return new Blueprint(sizeX, sizeY, sizeZ, blocks);
        }

        private static ListTag intList(int x, int y, int z) {
            ListTag list = new ListTag();
            list.add(IntTag.m_128679_(x));
            list.add(IntTag.m_128679_(y));
            list.add(IntTag.m_128679_(z));
            return list;
        }
    }

    /**
     * One captured block: its position relative to the blueprint's start, its state and its
     * optional filtered block-entity data, which both the constructor and the getter pass through
     * m_6426_.
     */
    public static class BlueprintBlock {
        private final int x;
        private final int y;
        private final int z;
        private final BlockState state;
        @Nullable
        private final CompoundTag blockEntityData;

        public BlueprintBlock(int x, int y, int z, BlockState state, @Nullable CompoundTag blockEntityData) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.state = state;
            this.blockEntityData = blockEntityData == null ? null : blockEntityData.m_6426_();
        }

        public BlockPos relativePos() {
            return new BlockPos(this.x, this.y, this.z);
        }

        public BlockState state() {
            return this.state;
        }

        @Nullable
        public CompoundTag blockEntityData() {
            return this.blockEntityData == null ? null : this.blockEntityData.m_6426_();
        }

    }
}
