// Stand-in for TAOV's TaovTeamUtils: the key under which a player's TAOV stats are kept (the player's UUID).
package com.verr1.taov.util;

import net.minecraft.server.level.ServerPlayer;

public final class TaovTeamUtils {
    private TaovTeamUtils() {
    }

    public static String getPlayerDataKey(ServerPlayer player) {
        return player.m_20149_();
    }
}
