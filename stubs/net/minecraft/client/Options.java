// Stand-in for Minecraft's net.minecraft.client.Options: only the settings the mod reads.
package net.minecraft.client;

public class Options {
    public boolean f_92062_;
}
