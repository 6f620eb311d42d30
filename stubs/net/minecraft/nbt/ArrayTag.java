// Stand-in for Minecraft's byte/int/long array NBT tags (ByteArrayTag, IntArrayTag, LongArrayTag) in one class.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class ArrayTag implements Tag {
    private final Object array;

    public ArrayTag(byte[] a) { array = a; }
    public ArrayTag(int[] a) { array = a; }
    public ArrayTag(long[] a) { array = a; }

    public Object array() { return array; }

    @Override public byte m_7060_() { return array instanceof byte[] ? TAG_BYTE_ARRAY : array instanceof int[] ? TAG_INT_ARRAY : TAG_LONG_ARRAY; }

    @Override public Tag m_6426_() {
        if (array instanceof byte[] b) return new ArrayTag(b.clone());
        if (array instanceof int[] i) return new ArrayTag(i.clone());
        return new ArrayTag(((long[]) array).clone());
    }

    @Override public void m_6434_(DataOutput out) throws IOException {
        if (array instanceof byte[] b) { out.writeInt(b.length); out.write(b); }
        else if (array instanceof int[] a) { out.writeInt(a.length); for (int v : a) out.writeInt(v); }
        else { long[] a = (long[]) array; out.writeInt(a.length); for (long v : a) out.writeLong(v); }
    }

    @Override public boolean equals(Object o) { return o instanceof ArrayTag t && Arrays.deepEquals(new Object[]{array}, new Object[]{t.array}); }
    @Override public int hashCode() { return Arrays.deepHashCode(new Object[]{array}); }
    @Override public String toString() {
        // Elements carry no suffix here, e.g. [B;1,2]; Minecraft writes [B;1B,2B] and [L;1L,2L].
        // Int arrays print the same in both.
        if (array instanceof byte[] b) return "[B;" + Arrays.toString(b).replaceAll("[\\[\\] ]", "") + "]";
        if (array instanceof int[] i) return "[I;" + Arrays.toString(i).replaceAll("[\\[\\] ]", "") + "]";
        return "[L;" + Arrays.toString((long[]) array).replaceAll("[\\[\\] ]", "") + "]";
    }
}
