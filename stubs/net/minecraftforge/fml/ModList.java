// Stand-in for Forge's net.minecraftforge.fml.ModList: a settable set of loaded mod ids.
package net.minecraftforge.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    /** Loaded mod ids; the host or a test adds/removes optional mods (yes_steve_model, touhou_little_maid, curios). */
    public final Set<String> loadedMods = new LinkedHashSet<>(Set.of("minecraft", "forge", "ottotaov", "create",
            "createbigcannons", "cbcmoreshells", "valkyrienskies", "taov", "controlcraft"));

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loadedMods.contains(modId);
    }

    public void setLoaded(String modId, boolean loaded) {
        if (loaded) loadedMods.add(modId); else loadedMods.remove(modId);
    }

    public int size() {
        return loadedMods.size();
    }
}
