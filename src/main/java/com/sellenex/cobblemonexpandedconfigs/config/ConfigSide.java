/*
 * Enumerates the three configuration sides: CLIENT, SERVER and WORLD.
 */
package com.sellenex.cobblemonexpandedconfigs.config;

public enum ConfigSide { CLIENT, SERVER, WORLD }
