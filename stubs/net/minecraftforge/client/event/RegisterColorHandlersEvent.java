// Stand-in for Forge's net.minecraftforge.client.event.RegisterColorHandlersEvent; Block records the colour handlers.
package net.minecraftforge.client.event;

import net.minecraft.client.color.block.BlockColor;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.eventbus.api.Event;

import java.util.LinkedHashMap;
import java.util.Map;

public class RegisterColorHandlersEvent extends Event {
    public static class Block extends RegisterColorHandlersEvent {
        /** Block colour handler per block, as registered. */
        public static final Map<net.minecraft.world.level.block.Block, BlockColor> BLOCK_COLORS = new LinkedHashMap<>();

        public void register(BlockColor blockColor, net.minecraft.world.level.block.Block... blocks) {
            // Each block is recorded in the static map rather than in Minecraft's BlockColors, and
            // a repeated block keeps the last handler.
            for (net.minecraft.world.level.block.Block b : blocks) BLOCK_COLORS.put(b, blockColor);
        }
    }
}
