// Stand-in for TAOV's network: a channel "taov_core:main" whose one client-to-server message sets a registered value
// (or the run switch, key "RUNNING") of a cannon controller block entity.
package com.verr1.taov.foundation.network;

import com.verr1.taov.blocks.cannon_control.CannonControllerBlockEntity;
import com.verr1.taov.foundation.constants.TaovNetKeys;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class TaovNetwork {
    public static final String RUNNING = "RUNNING";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("taov_core", "main"), () -> "1", "1"::equals, "1"::equals);

    static {
        CHANNEL.messageBuilder(SetValuePacket.class, 0, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SetValuePacket::encode)
                .decoder(SetValuePacket::decode)
                .consumerMainThread(SetValuePacket::handle)
                .add();
    }

    private TaovNetwork() {
    }

    public static void sendSetValue(BlockPos pos, String key, String value) {
        CHANNEL.sendToServer(new SetValuePacket(pos, key, value));
    }

    public record SetValuePacket(BlockPos pos, String key, String value) {
        static void encode(SetValuePacket p, FriendlyByteBuf buf) {
            buf.m_130064_(p.pos);
            buf.m_130070_(p.key);
            buf.m_130070_(p.value);
        }

        static SetValuePacket decode(FriendlyByteBuf buf) {
            return new SetValuePacket(buf.m_130135_(), buf.m_130277_(), buf.m_130277_());
        }

        static void handle(SetValuePacket p, Supplier<NetworkEvent.Context> ctx) {
            ServerPlayer player = ctx.get().getSender();
            if (player != null && player.m_9236_().m_7702_(p.pos) instanceof CannonControllerBlockEntity be) {
                if (RUNNING.equals(p.key)) {
                    be.setRunning(Boolean.parseBoolean(p.value));
                    be.notifyUpdate();
                } else {
                    try {
                        be.setValue(TaovNetKeys.valueOf(p.key), p.value);
                    } catch (IllegalArgumentException ignored) {
                    }
                }
            }
            ctx.get().setPacketHandled(true);
        }
    }
}
