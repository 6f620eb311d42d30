// Stand-in for Minecraft's net.minecraft.world.level.Explosion: recorded in the level's list; on the server it
// breaks the blocks whose blast resistance the blast overcomes (straight-line falloff, no ray casting).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    protected final Level level;
    protected final Entity source;
    protected final double x, y, z;
    protected final float radius;
    protected final boolean fire;
    protected final BlockInteraction blockInteraction;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public enum BlockInteraction { KEEP, DESTROY, DESTROY_WITH_DECAY }

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, boolean fire, BlockInteraction interaction) {
        this.level = level; this.source = source; this.x = x; this.y = y; this.z = z;
        this.radius = radius; this.fire = fire; this.blockInteraction = interaction;
    }

    public Vec3 getPosition() { return new Vec3(x, y, z); }
    public float radius() { return radius; }
    public Entity m_253049_() { return source; }
    public BlockInteraction blockInteraction() { return blockInteraction; }

    /** Records the explosion and collects the blocks it would break. */
    public void m_46061_() {
        level.explosions.add(this);
        // Unlike Minecraft, no entity is damaged or knocked back; only blocks are collected.
        if (blockInteraction == BlockInteraction.KEEP) return;
        int r = (int) Math.ceil(radius * 1.3);
        BlockPos c = BlockPos.m_274561_(x, y, z);
        for (int dx = -r; dx <= r; dx++) for (int dy = -r; dy <= r; dy++) for (int dz = -r; dz <= r; dz++) {
            BlockPos p = c.m_7918_(dx, dy, dz);
            BlockState s = level.m_8055_(p);
            if (s.m_60795_()) continue;
            double dist = Math.sqrt(Math.pow(p.m_123341_() + 0.5 - x, 2) + Math.pow(p.m_123342_() + 0.5 - y, 2) + Math.pow(p.m_123343_() + 0.5 - z, 2));
            double left = radius - dist * 0.75 - (s.getExplosionResistance(level, p, this) + 0.3F) * 0.3F;
            if (left > 0) toBlow.add(p);
        }
    }

    /** Breaks the collected blocks (server side only). */
    public void m_46075_(boolean spawnParticles) {
        if (level.m_5776_()) return;
        // Blocks become air with no drops, and fire and spawnParticles are ignored; Minecraft
        // drops the blocks' loot and, with fire, lights fires.
        for (BlockPos p : toBlow) level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
    }
}
