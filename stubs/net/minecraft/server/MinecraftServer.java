// Stand-in for Minecraft's net.minecraft.server.MinecraftServer: holds the server levels, the player list, the data
// resource manager, the world folder and the structure manager (all set up by the host).
package net.minecraft.server;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.LevelResource;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class MinecraftServer {
    /** Stub machinery: the levels, overworld first. */
    public final List<ServerLevel> levels = new ArrayList<>();
    private final PlayerList playerList = new PlayerList(this);
    private final ResourceManager resourceManager = new ResourceManager("data");
    private final StructureTemplateManager structureManager = new StructureTemplateManager();
    /** Stub machinery: the world save folder. */
    public Path worldDir;
    private int tickCount;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
    }

    /** getPlayerList */
    public PlayerList m_6846_() { return playerList; }

    /** getResourceManager */
    public ResourceManager m_177941_() { return resourceManager; }

    /** getWorldPath */
    public Path m_129843_(LevelResource resource) { return worldDir.resolve(resource.m_78187_()).normalize(); }

    /** getStructureManager */
    public StructureTemplateManager m_236738_() { return structureManager; }

    /** registryAccess */
    public RegistryAccess m_206579_() { return RegistryAccess.BUILTIN; }

    /** Stub machinery: one server tick of every level. */
    public void tick() {
        tickCount++;
        for (ServerLevel level : levels) level.tick();
    }
}
