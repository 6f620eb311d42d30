// Stand-in for Minecraft's EntityRendererProvider: builds an entity renderer from the client's render context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context context);

    class Context {
        private final EntityRenderDispatcher dispatcher;
        private final ItemRenderer itemRenderer;

        /**
         * Only the dispatcher and item renderer are kept; the other five arguments are dropped,
         * whereas Minecraft's Context stores all seven and offers a getter for each.
         */
        public Context(EntityRenderDispatcher dispatcher, ItemRenderer itemRenderer, BlockRenderDispatcher blockRenderer,
                ItemInHandRenderer itemInHandRenderer, ResourceManager resourceManager, EntityModelSet models, Font font) {
            this.dispatcher = dispatcher;
            this.itemRenderer = itemRenderer;
        }

        public EntityRenderDispatcher m_174022_() { return dispatcher; }

        public ItemRenderer m_174025_() { return itemRenderer; }
    }
}
