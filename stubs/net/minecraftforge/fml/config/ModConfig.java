// Stand-in for Forge's net.minecraftforge.fml.config.ModConfig: a registered config spec and its TOML file.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String modId;
    private final String fileName;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId) {
        this(type, spec, modId, modId + "-" + type.extension() + ".toml");
    }

    public ModConfig(Type type, ForgeConfigSpec spec, String modId, String fileName) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName;
    }

    public Type getType() {
        return type;
    }

    /** Host helper: reads configDir/fileName into the spec (values out of range fall back to defaults), then writes the file back. */
    public Path load(Path configDir) throws IOException {
        Path file = configDir.resolve(fileName);
        if (Files.exists(file)) spec.loadToml(Files.readAllLines(file));
        else spec.loadToml(java.util.List.of());
        Files.createDirectories(configDir);
        Files.writeString(file, spec.toToml());
        return file;
    }
}
