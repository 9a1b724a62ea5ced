/*
 * Answers the platform questions for Fabric by asking FabricLoader, and passes the config-screen
 * request to FabricConfigNetworking. Services picks this helper when Fabric reports the mod as
 * loaded.
 */
package com.sellenex.cobblemonexpandedconfigs.fabric;

import com.sellenex.cobblemonexpandedconfigs.platform.IPlatformHelper;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.level.ServerPlayer;

public final class FabricPlatformHelper implements IPlatformHelper {
    @Override
    public String loaderName() {
        return "Fabric";
    }

    @Override
    public String loaderVersion() {
        // The loader and the game are both looked up as mods, by the ids fabricloader and
        // minecraft.
        return version("fabricloader");
    }

    @Override
    public String minecraftVersion() {
        return version("minecraft");
    }

    @Override
    public Path gameDirectory() {
        return FabricLoader.getInstance().getGameDir();
    }

    @Override
    public boolean isModLoaded(String modId) {
        return FabricLoader.getInstance().isModLoaded(modId);
    }

    @Override
    public boolean isDevelopmentEnvironment() {
        return FabricLoader.getInstance().isDevelopmentEnvironment();
    }

    @Override
    public void openConfigScreen(ServerPlayer player) {
        FabricConfigNetworking.open(player);
    }

    private static String version(String modId) {
        // Reads the friendly version string from the mod container's metadata; a mod id with no
        // container gives "unknown".
        return FabricLoader.getInstance().getModContainer(modId)
                .map(container -> container.getMetadata().getVersion().getFriendlyString())
                .orElse("unknown");
    }
}
