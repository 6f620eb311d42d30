// Stand-in for Minecraft's EntityRenderDispatcher: holds the item-in-hand renderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.ItemInHandRenderer;

public class EntityRenderDispatcher {
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();

    public ItemInHandRenderer m_234586_() { return itemInHandRenderer; }
}
