// Stand-in for Minecraft's OverlayTexture: the packed "no overlay" value (u 0, v 10).
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int f_118083_ = 10 << 16;
}
