// Stand-in for Minecraft's net.minecraft.network.Connection: records the packets sent through it.
package net.minecraft.network;

import net.minecraft.network.protocol.Packet;

import java.util.ArrayList;
import java.util.List;

public class Connection {
    public final List<Packet<?>> sentPackets = new ArrayList<>();

}
