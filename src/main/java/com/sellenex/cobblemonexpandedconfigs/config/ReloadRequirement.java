/*
 * Names the reload levels a change may need, from instant to server restart.
 */
package com.sellenex.cobblemonexpandedconfigs.config;

public enum ReloadRequirement { INSTANT, RELOAD, RECONNECT, WORLD_RELOAD, SERVER_RESTART }
