// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener: applies block entity data packets to the client level.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientPacketListener implements ClientGamePacketListener {
    /** handleBlockEntityData: Forge's onDataPacket on the client block entity at the position, if it has the packet's type. */
    @Override
    public void m_7545_(ClientboundBlockEntityDataPacket packet) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;
        BlockEntity be = level.m_7702_(packet.m_131704_());
        if (be != null && be.m_58903_() == packet.m_195645_()) be.onDataPacket(null, packet);
    }

    /** Readable entry point; goes through m_7545_ so mixins on it run. */
    public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) { m_7545_(packet); }
}
