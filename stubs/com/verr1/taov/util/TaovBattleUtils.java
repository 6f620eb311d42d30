// Stand-in for TAOV's TaovBattleUtils: find the battle covering a point and end a battle.
package com.verr1.taov.util;

import com.verr1.taov.foundation.data.battles.TaovBattleData;
import com.verr1.taov.foundation.data.battles.TaovBattleStorage;
import java.util.Optional;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public final class TaovBattleUtils {
    private TaovBattleUtils() {
    }

    public static Optional<TaovBattleData> getBattleAt(ServerLevel level, Vec3 pos) {
        for (TaovBattleData battle : TaovBattleStorage.get(level).battles) {
            double dx = battle.pos.m_123341_() + 0.5 - pos.f_82479_, dz = battle.pos.m_123343_() + 0.5 - pos.f_82481_;
            if (dx * dx + dz * dz <= battle.radius * battle.radius) return Optional.of(battle);
        }
        return Optional.empty();
    }

    public static void removeBattle(TaovBattleData battle, ServerLevel level, TaovBattleStorage storage) {
        if (storage.battles.remove(battle)) storage.finished.add(battle);
        storage.m_77762_();
    }
}
