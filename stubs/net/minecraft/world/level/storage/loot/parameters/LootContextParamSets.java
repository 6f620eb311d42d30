// Stand-in for Minecraft's LootContextParamSets: the kinds of loot context used.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public class LootContextParamSets {
    public static final LootContextParamSet f_81411_ = new LootContextParamSet("chest", Set.of(LootContextParams.f_81460_));
}
