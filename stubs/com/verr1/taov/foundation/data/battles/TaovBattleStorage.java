// Stand-in for TAOV's TaovBattleStorage: the battles of a server level (a SavedData kept per level).
package com.verr1.taov.foundation.data.battles;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class TaovBattleStorage extends SavedData {
    private static final Map<ServerLevel, TaovBattleStorage> STORAGES = new WeakHashMap<>();
    public final List<TaovBattleData> battles = new ArrayList<>();
    /** Battles removed so far, with their final progress. */
    public final List<TaovBattleData> finished = new ArrayList<>();

    public static synchronized TaovBattleStorage get(ServerLevel level) {
        return STORAGES.computeIfAbsent(level, l -> new TaovBattleStorage());
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_("Battles", battles.size());
        return tag;
    }
}
