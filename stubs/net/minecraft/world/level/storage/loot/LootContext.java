// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootContext: what loot functions see.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public class LootContext {
    private final LootParams params;
    private final RandomSource random;
    private final ResourceLocation queriedLootTableId;

    LootContext(LootParams params, RandomSource random, ResourceLocation queriedLootTableId) {
        this.params = params; this.random = random; this.queriedLootTableId = queriedLootTableId;
    }

    public RandomSource m_230907_() { return random; }

    public static class Builder {
        private final LootParams params;
        private ResourceLocation queriedLootTableId;

        public Builder(LootParams params) { this.params = params; }

        public Builder withQueriedLootTableId(ResourceLocation id) { queriedLootTableId = id; return this; }

        /** The random sequence id only seeds the random source here. */
        public LootContext m_287259_(ResourceLocation randomSequence) {
            // Minecraft takes the level's named random sequence for this id, while this stub seeds
            // a new source from one level-random draw XOR the id's hash.
            long seed = params.m_287182_().f_46441_.m_188505_() ^ (randomSequence == null ? 0 : randomSequence.hashCode());
            return new LootContext(params, RandomSource.m_216335_(seed), queriedLootTableId);
        }
    }
}
