// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource: hands out vertex sinks per render type; nothing is drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        private static final VertexConsumer SINK = new VertexConsumer() {};
        /** How many times endBatch flushed a batch. */
        public int batchesEnded;

        @Override
        public VertexConsumer m_6299_(RenderType type) { return SINK; }

        public void m_109912_(RenderType type) { batchesEnded++; }
    }
}
