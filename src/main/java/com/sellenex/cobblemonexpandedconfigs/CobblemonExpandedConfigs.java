package com.sellenex.cobblemonexpandedconfigs;

import com.sellenex.cobblemonexpandedconfigs.config.ConfigManager;
import com.sellenex.cobblemonexpandedconfigs.platform.Services;

public final class CobblemonExpandedConfigs {
    public static final String MOD_ID = "cobblemon_expanded_configs";

    private CobblemonExpandedConfigs() {
    }

    // Called first by every loader entry point; loads the config folder in the running loader's game directory.
    public static void initialize() {
        ConfigManager.initialize(Services.PLATFORM.gameDirectory());
    }
}
