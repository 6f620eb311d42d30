// Stand-in for Minecraft's BlockRenderDispatcher: single-block renders are recorded, not drawn.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    public final List<BlockState> renderedBlocks = new ArrayList<>();

    public void m_110912_(BlockState state, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        // Keeps only the state; pose, buffers, light and overlay are ignored.
        renderedBlocks.add(state);
    }
}
