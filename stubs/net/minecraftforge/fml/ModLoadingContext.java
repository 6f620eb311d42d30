// Stand-in for Forge's net.minecraftforge.fml.ModLoadingContext: the active mod and the configs it registered.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

import java.util.ArrayList;
import java.util.List;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    /** Mod id of the mod being constructed; set by constructMod. */
    public String activeModId = "minecraft";
    /** Every config registered through registerConfig, in order; the host loads them (ModConfig.load). */
    public final List<ModConfig> configs = new ArrayList<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public String getActiveNamespace() {
        return activeModId;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        configs.add(new ModConfig(type, spec, activeModId));
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        configs.add(new ModConfig(type, spec, activeModId, fileName));
    }

    /** Host helper: constructs the @Mod class as FML does, with its id as the active mod. */
    public static Object constructMod(Class<?> modClass) throws ReflectiveOperationException {
        Mod mod = modClass.getAnnotation(Mod.class);
        if (mod != null) INSTANCE.activeModId = mod.value();
        return modClass.getDeclaredConstructor().newInstance();
    }
}
