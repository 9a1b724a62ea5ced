package com.sellenex.cobblemonexpandedconfigs.platform;

import com.sellenex.cobblemonexpandedconfigs.CobblemonExpandedConfigs;

import java.util.Iterator;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

public final class Services {
    /** The helper of the loader that loaded this mod; one jar carries all three fronts. */
    public static final IPlatformHelper PLATFORM = load();

    private Services() {
    }

    private static IPlatformHelper load() {
        Iterator<IPlatformHelper> helpers = ServiceLoader.load(IPlatformHelper.class).iterator();
        while (true) {
            try {
                if (!helpers.hasNext()) {
                    break;
                }
                IPlatformHelper helper = helpers.next();
                if (helper.isModLoaded(CobblemonExpandedConfigs.MOD_ID)) {
                    return helper;
                }
            } catch (ServiceConfigurationError | LinkageError missingLoader) {
                // This helper's loader classes are not present; try the next one.
            }
        }
        throw new IllegalStateException("No loader reports " + CobblemonExpandedConfigs.MOD_ID + " as loaded");
    }
}
