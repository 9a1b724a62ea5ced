/*
 * Holds the one send function a loader installs and forwards the screen's payloads to it. send
 * throws until install has run, and a later install replaces the earlier sender.
 */
package com.sellenex.cobblemonexpandedconfigs.client;

import java.util.function.Consumer;

/** Hands the screen's requests to the running loader's client network channel. */
public final class ClientNetworkBridge {
    private static volatile Consumer<String> sender;

    private ClientNetworkBridge() {
    }

    public static void install(Consumer<String> loaderSender) {
        sender = loaderSender;
    }

    public static void send(String payload) {
        Consumer<String> current = sender;
        if (current == null) {
            throw new IllegalStateException("No loader installed the Expanded Configs client channel");
        }
        current.accept(payload);
    }
}
