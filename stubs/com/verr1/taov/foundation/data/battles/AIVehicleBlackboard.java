// Stand-in for TAOV's AIVehicleBlackboard: what an AI ship knows about the battle it belongs to.
package com.verr1.taov.foundation.data.battles;

public class AIVehicleBlackboard {
    public boolean isInBattle;
    /** The battle's id: its centre position packed as BlockPos.asLong. */
    public long battle;

    public AIVehicleBlackboard(boolean isInBattle, long battle) {
        this.isInBattle = isInBattle;
        this.battle = battle;
    }
}
