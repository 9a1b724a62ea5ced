/*
 * Keeps the latest riding-movement settings pushed by the server in a volatile field, so readers
 * on other threads see either the whole old record or the whole new one. Until the first update it
 * reports UNSET: disabled, every multiplier 1.0 and no creative bypass.
 */
package com.sellenex.cobblemonexpandedconfigs.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** The runtime settings the server pushes to the client (see ConfigPacketHandler.runtimePayload). */
public final class ClientRuntimeConfig {
    private static final RidingMovement UNSET = new RidingMovement(false, 1.0, 1.0, 1.0, 1.0, false);

    private static volatile RidingMovement ridingMovement = UNSET;

    private ClientRuntimeConfig() {
    }

    public static void update(String payload) {
        // Every field of ridingMovement must be present; a missing one throws before the
        // assignment, which leaves the previous record in place.
        JsonObject movement = JsonParser.parseString(payload).getAsJsonObject().getAsJsonObject("ridingMovement");
        ridingMovement = new RidingMovement(
                movement.get("enabled").getAsBoolean(),
                movement.get("ground").getAsDouble(),
                movement.get("sprint").getAsDouble(),
                movement.get("flying").getAsDouble(),
                movement.get("swimming").getAsDouble(),
                movement.get("creativeBypass").getAsBoolean());
    }

    public static RidingMovement ridingMovement() {
        return ridingMovement;
    }

    public record RidingMovement(boolean enabled, double groundMultiplier, double sprintMultiplier,
                                 double flyingMultiplier, double swimmingMultiplier, boolean creativeBypass) {
    }
}
