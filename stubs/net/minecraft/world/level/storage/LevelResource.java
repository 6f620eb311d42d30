// Stand-in for Minecraft's net.minecraft.world.level.storage.LevelResource: a named folder inside the world save.
package net.minecraft.world.level.storage;

public class LevelResource {
    public static final LevelResource f_78179_ = new LevelResource("generated");

    private final String id;

    public LevelResource(String id) { this.id = id; }

    public String m_78187_() { return id; }
    @Override public String toString() { return "/" + id; }
}
