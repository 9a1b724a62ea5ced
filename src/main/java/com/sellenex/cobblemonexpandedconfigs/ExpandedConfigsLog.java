/*
 * A shared SLF4J logger named by the mod id; the class cannot be instantiated.
 */
package com.sellenex.cobblemonexpandedconfigs;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ExpandedConfigsLog {
    public static final Logger LOGGER = LoggerFactory.getLogger(CobblemonExpandedConfigs.MOD_ID);

    private ExpandedConfigsLog() {
    }
}
