// Stand-in for TAOV's TaovPlayerStatsStorage: per-player stats (reputation) of a server level, a SavedData kept per level.
package com.verr1.taov.foundation.data;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class TaovPlayerStatsStorage extends SavedData {
    private static final Map<ServerLevel, TaovPlayerStatsStorage> STORAGES = new WeakHashMap<>();
    private final Map<String, PlayerStats> stats = new LinkedHashMap<>();

    public static synchronized TaovPlayerStatsStorage get(ServerLevel level) {
        return STORAGES.computeIfAbsent(level, l -> new TaovPlayerStatsStorage());
    }

    public PlayerStats getOrCreate(String key) {
        return stats.computeIfAbsent(key, k -> new PlayerStats());
    }

    public void addReputation(String key, double amount) {
        getOrCreate(key).reputation += amount;
    }

    public double getReputation(String key) {
        PlayerStats s = stats.get(key);
        return s == null ? 0 : s.reputation;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        stats.forEach((k, s) -> tag.m_128347_(k, s.reputation));
        return tag;
    }

    public static class PlayerStats {
        public double reputation;
    }
}
