/*
 * Forge entry point that, when the mod is constructed, runs shared initialization, installs
 * runtime hooks and config networking, then subscribes a listener that registers the mod's
 * commands.
 */
package com.sellenex.cobblemonexpandedconfigs.forge;

import com.sellenex.cobblemonexpandedconfigs.CobblemonExpandedConfigs;
import com.sellenex.cobblemonexpandedconfigs.runtime.CobblemonRuntimeHooks;
import com.sellenex.cobblemonexpandedconfigs.server.ExpandedConfigCommands;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.fml.common.Mod;

@Mod("cobblemon_expanded_configs")
public final class CobblemonExpandedConfigsForge {

    public CobblemonExpandedConfigsForge() {
        CobblemonExpandedConfigs.initialize();
        CobblemonRuntimeHooks.install();
        ForgeConfigNetworking.register();
        // The listener runs whenever Forge posts RegisterCommandsEvent, because that event
        // supplies the dispatcher the commands must be added to.
        MinecraftForge.EVENT_BUS.addListener(this::registerCommands);
    }

    private void registerCommands(RegisterCommandsEvent event) {
        ExpandedConfigCommands.register(event.getDispatcher());
    }
}
