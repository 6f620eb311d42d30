// Stand-in for Minecraft's net.minecraft.nbt.IntTag: an int NBT value.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private IntTag(int v) { super(TAG_INT, v); }

    public static IntTag m_128679_(int v) { return new IntTag(v); }
}
