// Stand-in for Create's SeatBlock: a block an entity can be seated on (sitDown spawns a SeatEntity and mounts it).
package com.simibubi.create.content.contraptions.actors.seat;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class SeatBlock extends Block {
    public SeatBlock(Properties properties) {
        super(properties);
    }

    public static void sitDown(Level level, BlockPos pos, Entity entity) {
        if (level.m_5776_()) return;
        SeatEntity seat = new SeatEntity(level, pos);
        level.m_7967_(seat);
        entity.m_7998_(seat, true);
    }
}
