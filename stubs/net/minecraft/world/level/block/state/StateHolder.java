// Stand-in for Minecraft's net.minecraft.world.level.block.state.StateHolder: one combination of property values,
// linked to its neighbours so setValue returns the shared state object.
package net.minecraft.world.level.block.state;

import java.util.*;
import net.minecraft.world.level.block.state.properties.Property;

public abstract class StateHolder<O, S> {
    protected final O owner;
    private final Map<Property<?>, Comparable<?>> values;
    Map<Property<?>, Map<Comparable<?>, S>> neighbours;

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = Collections.unmodifiableMap(values);
    }

    public <T extends Comparable<T>> T m_61143_(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + owner);
        return p.m_61709_().cast(v);
    }

    public <T extends Comparable<T>, V extends T> S m_61124_(Property<T> p, V value) {
        Comparable<?> cur = values.get(p);
        if (cur == null) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + owner);
        S s = neighbours.get(p).get(value);
        if (s == null) throw new IllegalArgumentException("Cannot set property " + p + " to " + value + " on " + owner + ", it is not an allowed value");
        return s;
    }

    public boolean m_61138_(Property<?> p) { return values.containsKey(p); }
    public Collection<Property<?>> m_61147_() { return values.keySet(); }
    public Map<Property<?>, Comparable<?>> m_61148_() { return values; }

    /** The serialized name of this state's value of p. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public String valueName(Property<?> p) { return ((Property) p).m_6940_(values.get(p)); }

    /** This state with p set from its serialized name (unchanged if the name is unknown). */
    @SuppressWarnings("unchecked")
    public S withValueName(Property<?> p, String name) {
        // Neither this nor valueName is on Minecraft's StateHolder; here an unknown name or an
        // absent property returns this state instead of throwing.
        Optional<?> v = p.m_6215_(name);
        return v.isPresent() && values.containsKey(p) ? neighbours.get(p).get(v.get()) : (S) this;
    }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder(String.valueOf(owner));
        if (!values.isEmpty()) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            for (Property<?> p : values.keySet()) j.add(p.m_61708_() + "=" + valueName(p));
            sb.append(j);
        }
        return sb.toString();
    }
}
