// Stand-in for Minecraft's net.minecraft.server.level.ServerChunkCache: only the chunk tickets, kept in a list.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.ChunkPos;

public class ServerChunkCache {
    public record Ticket(TicketType<?> type, ChunkPos pos, int distance, Object value, boolean forceTicks) {}

    /** The tickets currently held (read by runs and tests). */
    public final List<Ticket> tickets = new ArrayList<>();

    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value, boolean forceTicks) {
        tickets.add(new Ticket(type, pos, distance, value, forceTicks));
    }

    public <T> void removeRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value, boolean forceTicks) {
        tickets.remove(new Ticket(type, pos, distance, value, forceTicks));
    }
}
