// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: the server's player; menus open through Forge's NetworkHooks.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkHooks;


public class ServerPlayer extends Player {
    /** server */
    public final MinecraftServer f_8924_;
    /** containerCounter: the last menu id handed out */
    public int f_8940_;
    /** Stub machinery: the local client's copy of this player (set by the host); each tick copies changed
     *  inventory slots to it, as the game's inventory sync does. */
    public Player clientPlayer;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.f_8924_ = server;
    }

    /** tick: the player tick, then the open menu's changes go to the client menu. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_36096_ != null) f_36096_.m_38946_();
        if (clientPlayer != null) {
            Inventory mine = m_150109_(), theirs = clientPlayer.m_150109_();
            for (int i = 0; i < mine.m_6643_(); i++)
                if (!ItemStack.m_41728_(mine.m_8020_(i), theirs.m_8020_(i))) theirs.m_6836_(i, mine.m_8020_(i).m_41777_());
            theirs.f_35977_ = mine.f_35977_;
        }
    }

    /** Stub machinery: this player's break (as ServerPlayerGameMode.destroyBlock): Forge's BreakEvent first; cancelled,
     *  the block stays and the client is told; else the block is removed and, out of creative, its loot table drops. */
    public boolean destroyBlock(net.minecraft.core.BlockPos pos) {
        net.minecraft.world.level.block.state.BlockState state = m_9236_().m_8055_(pos);
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.BlockEvent.BreakEvent(m_9236_(), pos, state, this))) {
            m_9236_().m_7260_(pos, state, state, 3);
            return false;
        }
        return m_9236_().m_46961_(pos, !m_7500_());
    }

    /** closeContainer: the client is told, as the container-close packet does, and its screen closes too. */
    @Override
    public void m_6915_() {
        if (clientPlayer != null && f_36096_ != null) net.minecraft.client.Minecraft.m_91087_().m_91152_(null);
        super.m_6915_();
    }

    /** nextContainerCounter: ids run 1..100 */
    public void m_9217_() {
        f_8940_ = f_8940_ % 100 + 1;
    }

}
