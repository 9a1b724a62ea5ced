/*
 * Answers the platform questions for Forge from FMLLoader, FMLPaths and ModList, and passes the
 * screen request to ForgeConfigNetworking. Services picks this helper when ModList reports the mod
 * loaded.
 */
package com.sellenex.cobblemonexpandedconfigs.forge;

import com.sellenex.cobblemonexpandedconfigs.platform.IPlatformHelper;

import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLLoader;
import net.minecraftforge.fml.loading.FMLPaths;

public final class ForgePlatformHelper implements IPlatformHelper {
    @Override
    public String loaderName() {
        return "Forge";
    }

    @Override
    public String loaderVersion() {
        // Both versions come from the loader's version info rather than from mod metadata, as they
        // do on Fabric.
        return FMLLoader.versionInfo().forgeVersion();
    }

    @Override
    public String minecraftVersion() {
        return FMLLoader.versionInfo().mcVersion();
    }

    @Override
    public Path gameDirectory() {
        return FMLPaths.GAMEDIR.get();
    }

    @Override
    public boolean isModLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    @Override
    public boolean isDevelopmentEnvironment() {
        // FMLLoader reports whether this is production, so the development flag is its negation.
        return !FMLLoader.isProduction();
    }

    @Override
    public void openConfigScreen(ServerPlayer player) {
        ForgeConfigNetworking.open(player);
    }
}
