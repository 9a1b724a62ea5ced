// Stand-in for NeoForge FML's FMLLoader: the versions of the running NeoForge and Minecraft.
package net.neoforged.fml.loading;

public final class FMLLoader {
    /**
     * Fixed values here; NeoForge reports the running versions.
     */
    private static final VersionInfo VERSION_INFO = new VersionInfo("21.1.172", "1.21.1");

    private FMLLoader() {
    }

    public static VersionInfo versionInfo() {
        return VERSION_INFO;
    }
}
