// Stand-in for Forge FML's FMLPaths: the game directory.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR;

    private Path path;

    // Stand-in: set by the host when it boots the loader.
    public static void setGameDir(Path gameDir) {
        GAMEDIR.path = gameDir.toAbsolutePath().normalize();
    }

    public Path get() {
        return path;
    }
}
