// Stand-in for Minecraft's net.minecraft.client.multiplayer.MultiPlayerGameMode: the client's view of the game mode.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.GameType;

public class MultiPlayerGameMode {
    public GameType gameType = GameType.SURVIVAL;

    public GameType m_105295_() { return gameType; }
}
