// Stand-in for Create Big Cannons' main class: handleCustomExplosion records the explosion and runs it
// (the level records it too and breaks the blocks it overcomes).
package rbasamoyai.createbigcannons;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;

public class CreateBigCannons {
    /** Every explosion handed to handleCustomExplosion, in order. */
    public static final List<Explosion> HANDLED_EXPLOSIONS = new ArrayList<>();

    public static void handleCustomExplosion(Level level, Explosion explosion) {
        HANDLED_EXPLOSIONS.add(explosion);
        if (level.m_5776_()) return;
        explosion.m_46061_();
        explosion.m_46075_(true);
    }
}
