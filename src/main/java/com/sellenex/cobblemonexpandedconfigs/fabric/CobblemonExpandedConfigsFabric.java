/*
 * Connects the mod to the Fabric server lifecycle. At startup it runs the shared setup, installs
 * the runtime hooks and registers server networking, then subscribes to tick, join, disconnect and
 * command events. At the end of each server tick it first syncs runtime config if changed, then
 * ticks every online player. Joins and disconnects are passed per player.
 */
package com.sellenex.cobblemonexpandedconfigs.fabric;

import com.sellenex.cobblemonexpandedconfigs.CobblemonExpandedConfigs;
import com.sellenex.cobblemonexpandedconfigs.runtime.CobblemonRuntimeHooks;
import com.sellenex.cobblemonexpandedconfigs.server.ExpandedConfigCommands;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;

public final class CobblemonExpandedConfigsFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        CobblemonExpandedConfigs.initialize();
        CobblemonRuntimeHooks.install();
        FabricConfigNetworking.registerServer();

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            FabricConfigNetworking.syncRuntimeIfChanged(server);
            server.getPlayerList().getPlayers().forEach(CobblemonRuntimeHooks::onServerPlayerTick);
        });

        // Sends the runtime config straight to the joining player, separate from the per-tick
        // sync.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> FabricConfigNetworking.sendRuntime(handler.player));
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> CobblemonRuntimeHooks.onServerPlayerDisconnect(handler.player));

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> ExpandedConfigCommands.register(dispatcher));
    }
}
