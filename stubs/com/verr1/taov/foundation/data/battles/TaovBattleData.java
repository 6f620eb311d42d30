// Stand-in for TAOV's TaovBattleData: a battle at a position with a radius and a progress value.
package com.verr1.taov.foundation.data.battles;

import net.minecraft.core.BlockPos;

public class TaovBattleData {
    public BlockPos pos;
    public double radius;
    public double progress;

    public TaovBattleData(BlockPos pos, double radius) {
        this.pos = pos;
        this.radius = radius;
    }
}
