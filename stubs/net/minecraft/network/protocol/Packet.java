// Stand-in for Minecraft's net.minecraft.network.protocol.Packet: a message that is written to bytes and handled by a listener.
package net.minecraft.network.protocol;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
    /** write */
    default void m_5779_(FriendlyByteBuf buf) {
    }

    /** handle */
    default void m_5797_(T listener) {
    }
}
