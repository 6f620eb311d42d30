// Stand-in for CBC's BlockArmorPropertiesHandler: per-block armour properties from data/<ns>/block_armor/<block>.json
// (class path); a block with a custom serializer is built by it, others read "hardness"/"toughness",
// blocks without JSON use blast resistance as hardness and destroy time as toughness.
package rbasamoyai.createbigcannons.block_armor_properties;

import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import rbasamoyai.createbigcannons.munitions.config.MunitionPropertiesHandler;

public class BlockArmorPropertiesHandler {
    private static final Map<Block, BlockArmorPropertiesSerializer<?>> CUSTOM_SERIALIZERS = new HashMap<>();
    private static final Map<Block, BlockArmorPropertiesProvider> LOADED = new HashMap<>();

    public static final BlockArmorPropertiesProvider DEFAULT = new BlockArmorPropertiesProvider() {
        @Override
        public double hardness(Level level, BlockState state, BlockPos pos, boolean recurse) {
            return state.getExplosionResistance(level, pos, null);
        }

        @Override
        public double toughness(Level level, BlockState state, BlockPos pos, boolean recurse) {
            return state.m_60800_(level, pos);
        }
    };

    /** Throws IllegalStateException on a second serializer for the same block. */
    public static void registerCustomSerializer(Block block, BlockArmorPropertiesSerializer<?> serializer) {
        if (CUSTOM_SERIALIZERS.putIfAbsent(block, serializer) != null)
            throw new IllegalStateException("Custom block armor serializer already registered for " + BuiltInRegistries.f_256975_.m_7981_(block));
        LOADED.remove(block);
    }

    public static BlockArmorPropertiesProvider getProperties(BlockState state) {
        return LOADED.computeIfAbsent(state.m_60734_(), BlockArmorPropertiesHandler::load);
    }

    /** Forgets loaded properties (a data reload). */
    public static void reload() {
        LOADED.clear();
    }

    private static BlockArmorPropertiesProvider load(Block block) {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(block);
        // The JSON is read from the class path on each block's first lookup and then cached until
        // reload, rather than taken from loaded data packs as Create Big Cannons does, so
        // data-pack files are never seen here.
        JsonObject json = id == null ? null : MunitionPropertiesHandler.readJson("data/" + id.m_135827_() + "/block_armor/" + id.m_135815_() + ".json");
        if (json == null) return DEFAULT;
        BlockArmorPropertiesSerializer<?> custom = CUSTOM_SERIALIZERS.get(block);
        if (custom != null) return custom.loadBlockArmorPropertiesFromJson(block, json);
        Double h = json.has("hardness") ? json.get("hardness").getAsDouble() : null;
        Double t = json.has("toughness") ? json.get("toughness").getAsDouble() : null;
        return new BlockArmorPropertiesProvider() {
            @Override
            public double hardness(Level level, BlockState state, BlockPos pos, boolean recurse) {
                return h != null ? h : DEFAULT.hardness(level, state, pos, recurse);
            }

            @Override
            public double toughness(Level level, BlockState state, BlockPos pos, boolean recurse) {
                return t != null ? t : DEFAULT.toughness(level, state, pos, recurse);
            }
        };
    }
}
