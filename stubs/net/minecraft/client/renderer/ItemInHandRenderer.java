// Stand-in for Minecraft's net.minecraft.client.renderer.ItemInHandRenderer: only passed around.
package net.minecraft.client.renderer;

public class ItemInHandRenderer {
}
