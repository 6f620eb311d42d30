// Stand-in for Minecraft's net.minecraft.world.level.LevelReader: a BlockGetter of a whole level.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelReader extends BlockAndTintGetter {
    boolean m_5776_();

    default boolean m_46749_(BlockPos pos) { return true; }
}
