// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType: a named render state.
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType LINES = new RenderType("lines");
    public final String name;

    public RenderType(String name) { this.name = name; }

    public static RenderType m_110504_() { return LINES; }

    @Override
    public String toString() { return name; }
}
