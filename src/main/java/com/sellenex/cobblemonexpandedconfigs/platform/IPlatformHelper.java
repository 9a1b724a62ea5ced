/*
 * Declares platform queries for loader and game versions, the game directory, mod presence and
 * development mode, plus opening a player's config screen.
 */
package com.sellenex.cobblemonexpandedconfigs.platform;

import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;

public interface IPlatformHelper {
    String loaderName();

    String loaderVersion();

    String minecraftVersion();

    Path gameDirectory();

    boolean isModLoaded(String modId);

    boolean isDevelopmentEnvironment();

    void openConfigScreen(ServerPlayer player);
}
