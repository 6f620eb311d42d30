// Stand-in for Minecraft's AbstractTexture: a GPU texture; nothing is uploaded here.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {
}
