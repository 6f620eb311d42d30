// Stand-in for Minecraft's LootContextParamSet: the parameters a kind of loot context may carry.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public record LootContextParamSet(String name, Set<LootContextParam<?>> required) {}
