// Stand-in for Forge FML's FMLLoader: the versions of the running Forge (the 1.20.1 API) and whether it is a production launch.
package net.minecraftforge.fml.loading;

public final class FMLLoader {
    private static final VersionInfo VERSION_INFO = new VersionInfo("47.3.0", "1.20.1");
    // The stand-in host runs the built mod as a player's game does, not a development launch.
    private static final boolean PRODUCTION = true;

    private FMLLoader() {
    }

    public static VersionInfo versionInfo() {
        return VERSION_INFO;
    }

    public static boolean isProduction() {
        return PRODUCTION;
    }
}
