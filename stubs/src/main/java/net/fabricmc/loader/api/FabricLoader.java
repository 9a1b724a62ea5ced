// Stand-in for Fabric Loader's FabricLoader: the loaded mods and the game dir; empty until the host boots Fabric.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.fabricmc.loader.api.metadata.ModMetadata;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();
    private Path gameDir;

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    // Stand-in: the host boots Fabric in this game dir, which also loads the loader's own mods.
    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir.toAbsolutePath().normalize();
        addMod("fabricloader", "0.16.9");
        addMod("minecraft", "1.21.1");
    }

    // Stand-in: the host loads a mod.
    public void addMod(String id, String version) {
        Version modVersion = () -> version;
        ModMetadata metadata = () -> modVersion;
        mods.put(id, () -> metadata);
    }

    public boolean isModLoaded(String id) {
        return mods.containsKey(id);
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    public Path getGameDir() {
        return gameDir;
    }

    public boolean isDevelopmentEnvironment() {
        return Boolean.getBoolean("fabric.development");
    }
}
