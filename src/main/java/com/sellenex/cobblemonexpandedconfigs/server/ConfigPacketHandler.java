/*
 * Builds the JSON strings the server sends to clients and applies config edit requests sent back
 * by them. payloadFor carries the full snapshot, the caller's edit flag from canEdit, and the
 * profile names, while runtimePayload carries only the riding-movement values. handle checks size
 * and permission first, then dispatches on the request's action to load a profile, create one, or
 * apply a batch of setting changes through ConfigManager. After those first checks it sends a
 * refreshed payload through the consumer both on success and when the request fails.
 */
package com.sellenex.cobblemonexpandedconfigs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sellenex.cobblemonexpandedconfigs.ExpandedConfigsLog;
import com.sellenex.cobblemonexpandedconfigs.config.ConfigManager;
import com.sellenex.cobblemonexpandedconfigs.config.ConfigSnapshot;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class ConfigPacketHandler {
    public static final int MAX_PAYLOAD_CHARS = 1_048_576;
    /**
     * Upper bound on entries in one set request; an empty array is also rejected.
     */
    public static final int MAX_CHANGES = 512;

    private static final Gson GSON = new Gson();

    private ConfigPacketHandler() {
    }

    public static String payloadFor(ServerPlayer player) {
        // The edit flag is computed per player, so one snapshot can yield different payloads for
        // different players.
        JsonObject payload = ConfigManager.instance().snapshot().toClientPayload(canEdit(player));
        JsonArray profiles = new JsonArray();
        ConfigManager.instance().profileNames().forEach(profiles::add);
        payload.add("profiles", profiles);
        return GSON.toJson(payload);
    }

    /**
     * Reads the riding-movement settings and emits them under the short keys ground, sprint,
     * flying, swimming, enabled and creativeBypass.
     */
    public static String runtimePayload() {
        ConfigSnapshot snapshot = ConfigManager.instance().snapshot();
        JsonObject movement = new JsonObject();
        movement.addProperty("enabled", snapshot.booleanValue("pokemon_riding_movement", "enabled"));
        movement.addProperty(
                "ground",
                snapshot.decimalValue("pokemon_riding_movement", "ground_speed_multiplier")
        );
        movement.addProperty(
                "sprint",
                snapshot.decimalValue("pokemon_riding_movement", "sprint_speed_multiplier")
        );
        movement.addProperty(
                "flying",
                snapshot.decimalValue("pokemon_riding_movement", "flying_speed_multiplier")
        );
        movement.addProperty(
                "swimming",
                snapshot.decimalValue("pokemon_riding_movement", "swimming_speed_multiplier")
        );
        movement.addProperty(
                "creativeBypass",
                snapshot.booleanValue("pokemon_riding_movement", "creative_bypass")
        );

        JsonObject payload = new JsonObject();
        payload.add("ridingMovement", movement);
        return GSON.toJson(payload);
    }

    public static void handle(
            ServerPlayer player,
            String rawPayload,
            Consumer<String> refreshedSnapshot
    ) {
        // Size is checked before permission and before parsing, so an oversized or null payload is
        // never parsed.
        if (rawPayload == null || rawPayload.length() > MAX_PAYLOAD_CHARS) {
            reject(player, "Config request exceeded the packet limit");
            return;
        }
        if (!canEdit(player)) {
            reject(player, "You do not have permission to edit Expanded Configs");
            return;
        }

        try {
            JsonElement parsed = JsonParser.parseString(rawPayload);
            if (!parsed.isJsonObject()) {
                throw new IllegalArgumentException("request must be an object");
            }
            JsonObject request = parsed.getAsJsonObject();
            // A missing action becomes an empty string and fails as unsupported below. A
            // non-primitive action makes getAsString throw, which the catch turns into a
            // rejection.
            String action = request.has("action")
                    ? request.get("action").getAsString()
                    : "";
            if (action.equals("profile_load")) {
                String profile = requiredString(request, "profile");
                ConfigManager.instance().activateProfile(profile);
                refreshedSnapshot.accept(payloadFor(player));
                player.sendSystemMessage(Component.literal(
                        "Activated Expanded Configs profile " + profile + "."
                ));
                return;
            }
            if (action.equals("profile_create")) {
                String profile = requiredString(request, "profile");
                // Creates the profile with a null second argument; the message sent to the player
                // describes it as empty.
                ConfigManager.instance().createProfile(profile, null);
                refreshedSnapshot.accept(payloadFor(player));
                player.sendSystemMessage(Component.literal(
                        "Created empty Expanded Configs profile " + profile + "."
                ));
                return;
            }
            if (!action.equals("set")) {
                throw new IllegalArgumentException("unsupported action: " + action);
            }
            // An absent changes key gives null here. A non-array value makes the call throw, and
            // the catch rejects it.
            JsonArray changes = request.getAsJsonArray("changes");
            if (changes == null || changes.isEmpty() || changes.size() > MAX_CHANGES) {
                throw new IllegalArgumentException("change count must be between 1 and " + MAX_CHANGES);
            }

            // Changes are grouped by family, with insertion order kept for both families and
            // settings.
            Map<String, Map<String, JsonElement>> batch = new LinkedHashMap<>();
            for (JsonElement element : changes) {
                if (!element.isJsonObject()) {
                    throw new IllegalArgumentException("change must be an object");
                }
                JsonObject change = element.getAsJsonObject();
                String family = requiredString(change, "family");
                String setting = requiredString(change, "setting");
                JsonElement value = change.get("value");
                if (value == null || value.isJsonNull()) {
                    throw new IllegalArgumentException(family + "." + setting + " has no value");
                }
                // A repeated family and setting overwrites the earlier value, although the count
                // reported below still includes every entry. deepCopy detaches each value from the
                // parsed request tree.
                batch.computeIfAbsent(family, ignored -> new LinkedHashMap<>())
                        .put(setting, value.deepCopy());
            }

            ConfigManager.instance().setValues(batch);
            ExpandedConfigsLog.LOGGER.info(
                    "{} applied {} Expanded Configs GUI change(s)",
                    player.getGameProfile().getName(),
                    changes.size()
            );
            refreshedSnapshot.accept(payloadFor(player));
            player.sendSystemMessage(Component.literal(
                    "Applied " + changes.size() + " Expanded Configs change(s)."
            ));
        } catch (RuntimeException exception) {
            reject(player, "Config changes rejected: " + rootMessage(exception));
            refreshedSnapshot.accept(payloadFor(player));
        }
    }

    /**
     * The required permission level is read from the cec.set entry of the command permission
     * matrix.
     */
    public static boolean canEdit(ServerPlayer player) {
        int level;
        try {
            level = ConfigManager.instance().snapshot().integerValue(
                    "cobblemon_command_permission_matrix",
                    "cec.set"
            );
        } catch (RuntimeException exception) {
            // If that setting cannot be read, editing requires permission level 4.
            level = 4;
        }
        return player.createCommandSourceStack().hasPermission(level);
    }

    /**
     * Accepts any JSON primitive, so numbers and booleans come back as their string form. Strings
     * longer than 128 characters are rejected.
     */
    private static String requiredString(JsonObject object, String name) {
        if (!object.has(name) || !object.get(name).isJsonPrimitive()) {
            throw new IllegalArgumentException("missing " + name);
        }
        String value = object.get(name).getAsString();
        if (value.length() > 128) {
            throw new IllegalArgumentException(name + " is too long");
        }
        return value;
    }

    private static void reject(ServerPlayer player, String message) {
        ExpandedConfigsLog.LOGGER.warn(
                "Rejected Expanded Configs request from {}: {}",
                player.getGameProfile().getName(),
                message
        );
        player.sendSystemMessage(Component.literal(message));
    }

    /**
     * Walks to the deepest cause and uses its message, or its simple class name when the message
     * is null.
     */
    private static String rootMessage(Throwable throwable) {
        Throwable current = throwable;
        while (current.getCause() != null) {
            current = current.getCause();
        }
        return current.getMessage() == null
                ? current.getClass().getSimpleName()
                : current.getMessage();
    }
}
