// Stand-in for CBC's ShellExplosion: a level explosion caused by a shell (keeps the damage source it was given).
package rbasamoyai.createbigcannons.munitions;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;

public class ShellExplosion extends Explosion {
    public final DamageSource damageSource;

    public ShellExplosion(Level level, Entity source, DamageSource damageSource, double x, double y, double z,
                          float power, boolean fire, Level.ExplosionInteraction interaction) {
        super(level, source, x, y, z, power, fire,
                interaction == Level.ExplosionInteraction.NONE ? BlockInteraction.KEEP : BlockInteraction.DESTROY);
        this.damageSource = damageSource;
    }
}
