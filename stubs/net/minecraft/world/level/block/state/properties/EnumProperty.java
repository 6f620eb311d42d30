// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.EnumProperty: an enum-valued property.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import net.minecraft.util.StringRepresentable;

public class EnumProperty<T extends Enum<T>> extends Property<T> {
    protected EnumProperty(String name, Class<T> type, List<T> values) { super(name, type, values); }

    @Override public String m_6940_(T value) {
        // Minecraft requires StringRepresentable values; the lowercase-name fallback exists only
        // in this stub.
        return value instanceof StringRepresentable s ? s.m_7912_() : value.name().toLowerCase();
    }
}
