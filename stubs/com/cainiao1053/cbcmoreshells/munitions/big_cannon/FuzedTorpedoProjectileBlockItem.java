// Stand-in for CBC More Shells' FuzedTorpedoProjectileBlockItem: the block item of a fuzed torpedo.
package com.cainiao1053.cbcmoreshells.munitions.big_cannon;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;

public class FuzedTorpedoProjectileBlockItem extends BlockItem {
    public FuzedTorpedoProjectileBlockItem(Block block, Properties properties) {
        super(block, properties);
    }
}
