// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootParams: the level and parameters of a loot roll.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootParams {
    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> params;

    LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params) { this.level = level; this.params = params; }

    public ServerLevel m_287182_() { return level; }

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();

        public Builder(ServerLevel level) { this.level = level; }

        public <T> Builder m_287286_(LootContextParam<T> p, T value) { params.put(p, value); return this; }

        public LootParams m_287235_(LootContextParamSet set) {
            // Only the required parameters are checked here, whereas Minecraft also throws for
            // parameters outside the set's allowed ones.
            for (LootContextParam<?> p : set.required())
                if (!params.containsKey(p)) throw new IllegalArgumentException("Missing required parameter " + p);
            return new LootParams(level, params);
        }
    }
}
