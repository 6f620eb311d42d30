// Stand-in for Forge's net.minecraftforge.fml.loading.FMLEnvironment: the physical side this JVM plays (integrated client).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
    public static boolean production = false;
}
