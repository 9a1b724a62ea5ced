/*
 * Drives the server-side handler for config edit packets end to end, using a stub server and
 * players whose chat messages are captured. Every request must produce exactly one reply message.
 * The tests check size and permission refusals, whole-batch rejection of bad input, and saving of
 * accepted batches. One ConfigManager over a temporary game directory is created once and shared
 * by all tests, so accepted changes stay on disk for the rest of the class.
 */
package com.sellenex.cobblemonexpandedconfigs.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.sellenex.cobblemonexpandedconfigs.config.ConfigManager;
import com.sellenex.cobblemonexpandedconfigs.config.ConfigSnapshot;
import com.sellenex.cobblemonexpandedconfigs.config.ExpandedConfigRegistry;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

final class ConfigPacketHandlerTest {
    private static final String MOVEMENT = "pokemon_riding_movement";
    private static final String GROUND = "ground_speed_multiplier";
    private static final String STAMINA = "pokemon_riding_stamina";

    @TempDir
    static Path gameDirectory;
    private static ConfigManager manager;

    /**
     * JUnit builds a fresh instance per test, so each test gets its own server, operator list and
     * capture lists.
     */
    private final MinecraftServer server = new MinecraftServer();
    private final List<String> messages = new ArrayList<>();
    /**
     * Collects every payload the handler hands to its refresh callback, so the tests can tell
     * whether a client resync was sent.
     */
    private final List<String> refreshed = new ArrayList<>();

    @BeforeAll
    static void initialize() {
        manager = ConfigManager.initialize(gameDirectory);
    }

    private ServerPlayer player(int opLevel) {
        GameProfile profile = new GameProfile(UUID.randomUUID(), "Alex");
        // The operator level is registered before the player is built, and only affects this
        // server's player list.
        server.getPlayerList().op(profile, opLevel);
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile);
        player.addMessageListener((message, actionBar) -> messages.add(message.getString()));
        return player;
    }

    /**
     * Clearing both lists first makes each call's assertions see only that request's output. The
     * size check fails if the handler replies with no message or with more than one.
     */
    private String send(ServerPlayer player, String payload) {
        messages.clear();
        refreshed.clear();
        ConfigPacketHandler.handle(player, payload, refreshed::add);
        assertEquals(1, messages.size(), messages.toString());
        return messages.get(0);
    }

    /**
     * The value is inserted as raw JSON text. A null argument omits the key entirely, while the
     * string "null" sends an explicit JSON null; the test expects both to be rejected the same
     * way.
     */
    private static String change(String family, String setting, String value) {
        return "{\"family\": \"" + family + "\", \"setting\": \"" + setting + "\""
                + (value == null ? "" : ", \"value\": " + value) + "}";
    }

    private static String set(String... changes) {
        return "{\"action\": \"set\", \"changes\": [" + String.join(",", changes) + "]}";
    }

    @Test
    void oversizedAndUnauthorizedRequestsAreRefusedWithoutPayload() {
        ServerPlayer operator = player(4);
        String limit = "Config request exceeded the packet limit";
        // One character over the limit is refused with no refresh, and a null payload gets the
        // same reply.
        assertEquals(limit, send(operator, " ".repeat(ConfigPacketHandler.MAX_PAYLOAD_CHARS + 1)));
        assertTrue(refreshed.isEmpty());
        assertEquals(limit, send(operator, null));

        String accepted = set(change(MOVEMENT, "swimming_speed_multiplier", "2.0"));
        // Operator level 2 is refused, and the unchanged swimming value proves that nothing was
        // applied.
        assertEquals("You do not have permission to edit Expanded Configs", send(player(2), accepted));
        assertTrue(refreshed.isEmpty());
        assertEquals(1.0, manager.snapshot().decimalValue(MOVEMENT, "swimming_speed_multiplier"));
    }

    @Test
    void malformedAndInvalidBatchesAreRefusedWholeWithRefreshedPayload() throws Exception {
        ServerPlayer operator = player(4);
        String riding = Files.readString(manager.rootDirectory().resolve("riding.json"));
        String rejected = "Config changes rejected: ";
        String count = rejected + "change count must be between 1 and 512";
        String[] tooMany = new String[ConfigPacketHandler.MAX_CHANGES + 1];
        Arrays.fill(tooMany, change(MOVEMENT, GROUND, "2.0"));

        assertEquals(rejected + "unsupported action: explode", send(operator, "{\"action\": \"explode\"}"));
        // An empty list, a missing "changes" key and MAX_CHANGES + 1 entries all fail the same
        // 1-to-512 count rule.
        assertEquals(count, send(operator, set()));
        assertEquals(count, send(operator, "{\"action\": \"set\"}"));
        assertEquals(count, send(operator, set(tooMany)));
        String noValue = rejected + MOVEMENT + "." + GROUND + " has no value";
        assertEquals(noValue, send(operator, set(change(MOVEMENT, GROUND, null))));
        assertEquals(noValue, send(operator, set(change(MOVEMENT, GROUND, "null"))));
        // The first change is valid but the second exceeds its maximum. The test expects the whole
        // batch refused, with only the failing entry named.
        assertEquals(rejected + MOVEMENT + ".sprint_speed_multiplier: value 30.0 is above maximum 25.0",
                send(operator, set(change(MOVEMENT, GROUND, "2.0"),
                        change(MOVEMENT, "sprint_speed_multiplier", "30"))));
        // A rejected batch still sends one refresh. It carries the unchanged ground value of 1.0,
        // so the client can resync.
        assertEquals(1, refreshed.size());
        JsonObject payload = JsonParser.parseString(refreshed.get(0)).getAsJsonObject();
        assertEquals(1.0, payload.getAsJsonObject("values").getAsJsonObject(MOVEMENT)
                .get(GROUND).getAsDouble());

        // The file is compared byte for byte with its contents before the requests, which proves
        // that a rejected batch writes nothing.
        assertEquals(riding, Files.readString(manager.rootDirectory().resolve("riding.json")));
        assertEquals(1.0, manager.snapshot().decimalValue(MOVEMENT, GROUND));
        assertFalse(manager.snapshot().booleanValue(MOVEMENT, "enabled"));
    }

    @Test
    void acceptedBatchIsSavedAndAnnounced() {
        ServerPlayer operator = player(4);

        assertEquals("Applied 2 Expanded Configs change(s).", send(operator, set(
                change(STAMINA, "drain_per_second", "3.5"),
                change("cobblemon_command_permission_matrix", "cec.set", "3"))));

        // A second manager reloads from the same directory, so these values come from disk and not
        // from the live snapshot.
        ConfigSnapshot saved = new ConfigManager(manager.rootDirectory(), ExpandedConfigRegistry.builtIn()).reload();
        assertEquals(3.5, saved.decimalValue(STAMINA, "drain_per_second"));
        assertTrue(saved.booleanValue(STAMINA, "enabled"));
        assertEquals(3, saved.integerValue("cobblemon_command_permission_matrix", "cec.set"));
        JsonObject payload = JsonParser.parseString(refreshed.get(0)).getAsJsonObject();
        assertEquals(3.5, payload.getAsJsonObject("values").getAsJsonObject(STAMINA)
                .get("drain_per_second").getAsDouble());
        // A value set through this handler is reported with source GLOBAL in the refresh payload.
        assertEquals("GLOBAL", payload.getAsJsonObject("sources").get(STAMINA + ".drain_per_second").getAsString());
        // This runs after cec.set was saved as 3, and level 3 is expected to be allowed to edit.
        assertTrue(ConfigPacketHandler.canEdit(player(3)));
    }
}
