// Stand-in for Minecraft's net.minecraft.server.level.TicketType: the kind of a chunk-loading ticket.
package net.minecraft.server.level;

import java.util.Comparator;

public class TicketType<T> {
    private final String name;
    private final Comparator<T> comparator;

    private TicketType(String name, Comparator<T> comparator) { this.name = name; this.comparator = comparator; }

    public static <T> TicketType<T> m_9462_(String name, Comparator<T> comparator) { return new TicketType<>(name, comparator); }

    @Override public String toString() { return name; }
}
