// Stand-in for Minecraft's net.minecraft.client.multiplayer.MultiPlayerGameMode: the client's view of the game mode.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.GameType;

public class MultiPlayerGameMode {
    public GameType gameType = GameType.SURVIVAL;

    public GameType m_105295_() { return gameType; }

    /** Stub machinery: the client's predicted break (as destroyBlock): the client level drops the block at once,
     *  inside a prediction, before the server answers. */
    public boolean destroyBlock(net.minecraft.core.BlockPos pos) {
        ClientLevel level = net.minecraft.client.Minecraft.m_91087_().f_91073_;
        try (var prediction = level.predictionHandler().m_233857_()) {
            return level.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 11);
        }
    }
}
