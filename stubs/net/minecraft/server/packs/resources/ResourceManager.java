// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceManager: reads <root>/<ns>/<path> from the
// class path ("data" for the server, "assets" for the client).
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    private final String root;

    public ResourceManager(String root) { this.root = root; }

    private String file(ResourceLocation id) { return root + "/" + id.m_135827_() + "/" + id.m_135815_(); }

    private static ClassLoader loader() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return cl != null ? cl : ResourceManager.class.getClassLoader();
    }

    public Optional<Resource> m_213713_(ResourceLocation id) {
        URL url = loader().getResource(file(id));
        return url == null ? Optional.empty() : Optional.of(new Resource(url));
    }
}
