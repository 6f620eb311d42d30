// Stand-in for Minecraft's net.minecraft.world.level.block.DispenserBlock: only the item -> behaviour table.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.dispenser.DispenseItemBehavior;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public class DispenserBlock extends Block {
    /**
     * An item with no registered behaviour gets null from this map, while Minecraft's map returns
     * a default dispense behaviour.
     */
    public static final Map<Item, DispenseItemBehavior> f_52661_ = new LinkedHashMap<>();

    public DispenserBlock(Properties properties) { super(properties); }

    public static void m_52672_(ItemLike item, DispenseItemBehavior behavior) { f_52661_.put(item.m_5456_(), behavior); }
}
