// Stand-in for Minecraft's StructureTemplateManager: holds no templates; remove() drops a cached id.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public class StructureTemplateManager {
    /** Ids whose cached template was dropped (read by runs and tests). */
    public final Set<ResourceLocation> removed = new LinkedHashSet<>();

    public void m_230421_(ResourceLocation id) { removed.add(id); }
}
