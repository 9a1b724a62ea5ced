// Stand-in for NeoForge FML's FMLEnvironment: the running dist (set by the host when it boots NeoForge) and production flag.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist;
    // The stand-in host runs the built mod as a player's game does, not a development launch.
    public static boolean production = true;

    private FMLEnvironment() {
    }
}
