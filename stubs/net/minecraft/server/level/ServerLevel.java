// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: the server side Level; block changes and block
// entity update packets are forwarded to the linked client level. Implements VS's IShipObjectWorldProvider (VS mixes
// it into Level; declaring it on Level itself would not compile against the mod's instanceof check).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level implements org.valkyrienskies.mod.common.IShipObjectWorldProvider {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache();
    /** The client's copy of this level (set by the host); block updates are sent to it. */
    public ClientLevel clientLevel;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(false, dimension);
        this.server = server;
    }

    public ServerLevel(MinecraftServer server) { this(server, Level.f_46428_); }

    @Override public MinecraftServer m_7654_() { return server; }
    public ServerChunkCache m_7726_() { return chunkSource; }

    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(new SpawnedParticles(type, x, y, z, count, dx, dy, dz, speed));
        return 1;
    }

    /** Copies the new state to the client level, then hands the block entity's update packet to the client. */
    @Override public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        if (clientLevel == null) return;
        BlockState current = m_8055_(pos);
        if (clientLevel.m_8055_(pos) != current) clientLevel.m_6933_(pos, current, 19, 512);
        BlockEntity be = m_7702_(pos);
        if (be != null) {
            Packet<?> packet = be.m_58483_();
            if (packet instanceof ClientboundBlockEntityDataPacket data) clientLevel.receiveBlockEntityData(data);
        }
    }
}
