// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel: the client's copy of the level, filled by
// the server level's block updates and block entity data packets. Implements VS's IShipObjectWorldProvider like ServerLevel.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.prediction.BlockStatePredictionHandler;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level implements org.valkyrienskies.mod.common.IShipObjectWorldProvider {
    private final BlockStatePredictionHandler f_233599_ = new BlockStatePredictionHandler();

    public ClientLevel(ResourceKey<Level> dimension) { super(true, dimension); }

    public ClientLevel() { this(Level.f_46428_); }

    public BlockStatePredictionHandler predictionHandler() { return f_233599_; }

    @Override public boolean m_6933_(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        return super.m_6933_(pos, state, flags, recursionLeft);
    }

    /**
     * Handles a block entity data packet as the client would: through the client packet listener when there is
     * one and this is Minecraft's level, else directly (Forge: onDataPacket on an existing block entity of that type).
     */
    public void receiveBlockEntityData(ClientboundBlockEntityDataPacket packet) {
        Minecraft mc = Minecraft.m_91087_();
        ClientPacketListener listener = mc == null || mc.f_91073_ != this ? null : mc.m_91403_();
        if (listener != null) {
            listener.m_7545_(packet);
            return;
        }
        BlockEntity be = m_7702_(packet.m_131704_());
        if (be != null && be.m_58903_() == packet.m_195645_()) be.onDataPacket(null, packet);
    }
}
