/*
 * Connects the mod to NeoForge. Construction initializes the mod, installs the Cobblemon runtime
 * hooks and registers networking on the mod bus. It also subscribes handlers on the game bus for
 * command registration, per-tick config syncing and runtime hooks, sending the runtime config at
 * login, and cleanup at logout.
 */
package com.sellenex.cobblemonexpandedconfigs.neoforge;

import com.sellenex.cobblemonexpandedconfigs.CobblemonExpandedConfigs;
import com.sellenex.cobblemonexpandedconfigs.runtime.CobblemonRuntimeHooks;
import com.sellenex.cobblemonexpandedconfigs.server.ExpandedConfigCommands;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@Mod("cobblemon_expanded_configs")
public final class CobblemonExpandedConfigsNeoForge {
    /**
     * modBus goes only to networking registration, and the four listeners go on
     * NeoForge.EVENT_BUS. addListener infers each event type from the handler's parameter type.
     */
    public CobblemonExpandedConfigsNeoForge(IEventBus modBus) {
        CobblemonExpandedConfigs.initialize();
        CobblemonRuntimeHooks.install();
        NeoForgeConfigNetworking.register(modBus);
        NeoForge.EVENT_BUS.addListener(this::registerCommands);
        NeoForge.EVENT_BUS.addListener(this::playerTick);
        NeoForge.EVENT_BUS.addListener(this::playerLoggedIn);
        NeoForge.EVENT_BUS.addListener(this::playerLoggedOut);
    }

    private void registerCommands(RegisterCommandsEvent event) {
        ExpandedConfigCommands.register(event.getDispatcher());
    }

    /**
     * Fires after each player tick. The ServerPlayer check restricts the work to server-side
     * players. The sync call runs once per server player per tick, so its changed-check decides
     * how often anything is actually sent.
     */
    private void playerTick(PlayerTickEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            NeoForgeConfigNetworking.syncRuntimeIfChanged(player.getServer());
            CobblemonRuntimeHooks.onServerPlayerTick(player);
        }
    }

    private void playerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            NeoForgeConfigNetworking.sendRuntime(player);
        }
    }

    private void playerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            CobblemonRuntimeHooks.onServerPlayerDisconnect(player);
        }
    }
}
