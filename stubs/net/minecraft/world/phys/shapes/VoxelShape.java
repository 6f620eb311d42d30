// Stand-in for Minecraft's net.minecraft.world.phys.shapes.VoxelShape: a block shape made of boxes (0..1 units).
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = boxes; }

    public boolean m_83281_() { return boxes.isEmpty(); }

    /** True when the boxes fill the whole unit cube (checked on a 1/16 grid). */
    public boolean isFullCube() {
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) for (int z = 0; z < 16; z++) {
            double cx = (x + 0.5) / 16, cy = (y + 0.5) / 16, cz = (z + 0.5) / 16;
            boolean in = false;
            for (AABB b : boxes) if (b.m_82393_(cx, cy, cz)) { in = true; break; }
            if (!in) return false;
        }
        return true;
    }
}
