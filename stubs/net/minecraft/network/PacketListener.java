// Stand-in for Minecraft's net.minecraft.network.PacketListener: marker for packet handlers.
package net.minecraft.network;

public interface PacketListener {
}
