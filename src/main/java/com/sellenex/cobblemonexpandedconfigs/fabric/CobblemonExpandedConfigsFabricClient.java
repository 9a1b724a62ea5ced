/*
 * Connects the mod to the Fabric client. Outgoing edits reach the network through a sender given
 * to ClientNetworkBridge, which wraps each payload in an EditPayload. Incoming open-screen and
 * runtime-config payloads are handed to the screen and the client config. The riding speed
 * controller is ticked every client tick and reset on disconnect.
 */
package com.sellenex.cobblemonexpandedconfigs.fabric;

import com.sellenex.cobblemonexpandedconfigs.client.ClientNetworkBridge;
import com.sellenex.cobblemonexpandedconfigs.client.ClientRuntimeConfig;
import com.sellenex.cobblemonexpandedconfigs.client.ExpandedConfigScreen;
import com.sellenex.cobblemonexpandedconfigs.runtime.ClientRidingSpeedController;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public final class CobblemonExpandedConfigsFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ClientNetworkBridge.install(payload -> ClientPlayNetworking.send(new FabricConfigNetworking.EditPayload(payload)));
        // Both receivers schedule their work through the client's execute rather than acting
        // inside the handler itself.
        ClientPlayNetworking.registerGlobalReceiver(FabricConfigNetworking.OpenPayload.TYPE, (payload, context) ->
                context.client().execute(() -> ExpandedConfigScreen.open(payload.payload())));
        ClientPlayNetworking.registerGlobalReceiver(FabricConfigNetworking.RuntimePayload.TYPE, (payload, context) ->
                context.client().execute(() -> ClientRuntimeConfig.update(payload.payload())));
        // client.player is null when no world is loaded, so tick can be given null.
        ClientTickEvents.END_CLIENT_TICK.register(client -> ClientRidingSpeedController.tick(client.player));
        // Clears the controller's state when leaving a server, so none of it carries into the next
        // connection.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> ClientRidingSpeedController.clear());
    }
}
