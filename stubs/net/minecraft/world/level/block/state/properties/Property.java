// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.Property: a named block state property
// with a fixed list of values.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;
    protected final List<T> values;

    protected Property(String name, Class<T> valueClass, List<T> values) {
        this.name = name; this.valueClass = valueClass; this.values = List.copyOf(values);
    }

    public String m_61708_() { return name; }
    public Class<T> m_61709_() { return valueClass; }
    public Collection<T> m_6908_() { return values; }
    /**
     * Minecraft leaves this abstract; the lowercased String.valueOf default is only in this stub.
     */
    public String m_6940_(T value) { return String.valueOf(value).toLowerCase(); }

    public Optional<T> m_6215_(String name) {
        for (T v : values) if (m_6940_(v).equals(name)) return Optional.of(v);
        return Optional.empty();
    }

    @Override public String toString() { return getClass().getSimpleName() + "{name=" + name + ", values=" + values + "}"; }
}
