/*
 * Answers the platform questions for NeoForge from the FMLLoader, FMLPaths and ModList of
 * NeoForge's FML, and passes the screen request to NeoForgeConfigNetworking. Services picks this
 * helper when ModList reports the mod loaded.
 */
package com.sellenex.cobblemonexpandedconfigs.neoforge;

import com.sellenex.cobblemonexpandedconfigs.platform.IPlatformHelper;

import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.fml.loading.FMLPaths;

public final class NeoForgePlatformHelper implements IPlatformHelper {
    @Override
    public String loaderName() {
        return "NeoForge";
    }

    @Override
    public String loaderVersion() {
        // The loader version is the NeoForge version from FMLLoader's version info.
        return FMLLoader.versionInfo().neoForgeVersion();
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
        // The development flag negates the FMLEnvironment.production field, where the Forge helper
        // asks FMLLoader.
        return !FMLEnvironment.production;
    }

    @Override
    public void openConfigScreen(ServerPlayer player) {
        NeoForgeConfigNetworking.open(player);
    }
}
