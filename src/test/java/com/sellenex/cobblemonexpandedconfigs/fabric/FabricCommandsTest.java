/*
 * Checks the /cec command tree on a Fabric test host that is started once and shared by every test
 * in the class. The tests cover the config folder written at start-up, get/set/reset/reload/audit
 * replies, profile management, permission levels and opening the config screen. Each test sends
 * text through game.run, or game.console for the server console, and compares the tagged reply
 * lines such as [chat], [screen], [completions] and [console]. Tests that change a setting,
 * profile or operator level put it back before they end, and tests that open the screen press
 * escape afterwards.
 */
package com.sellenex.cobblemonexpandedconfigs.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sellenex.cobblemonexpandedconfigs.TestHost;
import com.sellenex.cobblemonexpandedconfigs.client.ClientRuntimeConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

final class FabricCommandsTest {
    /**
     * The directory is static, so JUnit makes one per class; it matches the single host built in
     * start(), and every test reads and writes the same config tree.
     */
    @TempDir
    static Path gameDirectory;
    static TestHost game;
    static Path configDirectory;

    /**
     * Runs before any test, so configDirectory and game are set only from here on; the host writes
     * the default config files under config/cobblemon-expanded-configs while it starts.
     */
    @BeforeAll
    static void start() {
        game = new TestHost("fabric", gameDirectory);
        configDirectory = gameDirectory.resolve("config/cobblemon-expanded-configs");
    }

    @Test
    void startsOnFabricWithConfigCommandsNetworkingAndRuntimeSync() {
        // The sprint multiplier of 1.25 is read from ClientRuntimeConfig, the client-side copy, so
        // it matches only once the server has sent the runtime config to the client.
        assertTrue(Files.isRegularFile(configDirectory.resolve("riding.json")));
        assertEquals("[chat] pokemon_riding_rules.enabled = false [GLOBAL]", game.run("/cec get pokemon_riding_rules enabled"));
        assertEquals(1.25, ClientRuntimeConfig.ridingMovement().sprintMultiplier());
        assertTrue(game.run("/cec").contains("[screen] Cobblemon: Expanded Configs"));
        // /cec opens the config screen, and escape closes it so that later tests start with no
        // screen open.
        game.run("key escape");
    }

    @Test
    void writesTheConfigFolder() {
        // Entries without .json are the override folders for dimensions, players and species;
        // Files.exists passes for directories as well as files, and the path doubles as the
        // failure message.
        for (String file : new String[] {"spawning.json", "administration.json", "registry.json",
                "profiles/default.json", "profiles/casual.json", "profiles/competitive.json", "profiles/hardcore.json",
                "overrides/dimensions", "overrides/players", "overrides/species"}) {
            assertTrue(Files.exists(configDirectory.resolve(file)), file);
        }
    }

    @Test
    void getsAValueWithItsSourceAndRefusesUnknownOnes() {
        assertEquals("[chat] cobblemon_command_permission_matrix.cec.set = 4 [GLOBAL]",
                game.run("/cec get cobblemon_command_permission_matrix cec.set"));
        assertEquals("[chat] Unknown config: pokemon_riding_rules.wings", game.run("/cec get pokemon_riding_rules wings"));
        // A trailing question mark asks for completions rather than a value; the reply lists the
        // family's setting names that start with "max", comma separated.
        assertEquals("[completions] maximum_level, maximum_passengers, maximum_ride_duration",
                game.run("/cec get pokemon_riding_rules max?"));
    }

    @Test
    void setsValidatesSavesEnablesAndResets() throws IOException {
        // After the set, wild_iv_floor.enabled also reads true, and the number lands in
        // training.json, so this family is saved in a file whose name differs from the family's.
        assertTrue(game.run("/cec set wild_iv_floor minimum_iv 20").startsWith("[chat] Set wild_iv_floor.minimum_iv = 20"));
        assertEquals("[chat] wild_iv_floor.minimum_iv = 20 [GLOBAL]", game.run("/cec get wild_iv_floor minimum_iv"));
        assertEquals("[chat] wild_iv_floor.enabled = true [GLOBAL]", game.run("/cec get wild_iv_floor enabled"));
        assertTrue(Files.readString(configDirectory.resolve("training.json")).contains("\"minimum_iv\": 20"));
        // 40 is above the bound, so nothing is saved; the rejected value and the bound are both
        // reported as doubles (40.0, 31.0).
        assertEquals("[chat] Cannot set config: wild_iv_floor.minimum_iv: value 40.0 is above maximum 31.0",
                game.run("/cec set wild_iv_floor minimum_iv 40"));
        // Reset returns minimum_iv to its default of 0, so other tests in this class see the floor
        // at its starting value again.
        assertTrue(game.run("/cec reset wild_iv_floor minimum_iv").startsWith("[chat] Reset wild_iv_floor.minimum_iv to its default."));
        assertEquals("[chat] wild_iv_floor.minimum_iv = 0 [GLOBAL]", game.run("/cec get wild_iv_floor minimum_iv"));
    }

    @Test
    void reloadsHandEditedFiles() throws IOException {
        Path file = configDirectory.resolve("riding.json");
        // Edits riding.json on disk by plain text replacement, which only takes effect while the
        // saved JSON contains exactly "maximum_passengers": 1 with that spacing; nothing restores
        // the file, so the value 3 stays for the rest of the class.
        Files.writeString(file, Files.readString(file).replace("\"maximum_passengers\": 1", "\"maximum_passengers\": 3"));
        // The reply counts 31 families with no validation issues; this number has to follow the
        // set of registered families.
        assertTrue(game.run("/cec reload").startsWith("[chat] Reloaded 31 config families with 0 validation issue(s)."));
        assertEquals("[chat] pokemon_riding_rules.maximum_passengers = 3 [GLOBAL]",
                game.run("/cec get pokemon_riding_rules maximum_passengers"));
    }

    @Test
    void auditsTheRegistry() {
        // The audit reply is two [chat] lines joined by a newline, and its family count agrees
        // with the 31 reported by reload.
        assertEquals("[chat] Expanded Configs Audit — Cobblemon 1.7.3 / Minecraft 1.21.1\n"
                + "[chat] 31 active config families; 19 upstream settings audited; 0 direct duplicates; "
                + "0 validation issue(s); profile default", game.run("/cec audit"));
    }

    @Test
    void managesProfiles() {
        // The steps depend on each other: events is created from default, then copied to
        // events_copy, and that copy is renamed to weekend. The list then shows the four built-in
        // profiles plus events and weekend.
        assertTrue(game.run("/cec profile create events").startsWith("[chat] Created profile events inheriting default"));
        assertTrue(game.run("/cec profile duplicate events events_copy").startsWith("[chat] Duplicated events as events_copy"));
        assertTrue(game.run("/cec profile rename events_copy weekend").startsWith("[chat] Renamed events_copy to weekend"));
        assertEquals("[chat] Profiles: casual, competitive, default, events, hardcore, weekend (active: default)",
                game.run("/cec profile list"));
        // weekend came from a copy of events with nothing edited, so the comparison with default
        // finds 0 differing settings.
        assertEquals("[chat] default and weekend differ at 0 setting(s).", game.run("/cec profile compare default weekend"));
        assertTrue(game.run("/cec profile export weekend").startsWith("[chat] Exported profile weekend to "));
        assertTrue(game.run("/cec profile delete weekend").startsWith("[chat] Deleted profile weekend"));
        // Import runs after the export and the delete and brings weekend back under the same name.
        assertTrue(game.run("/cec profile import weekend").startsWith("[chat] Imported profile weekend"));
        assertTrue(game.run("/cec profile load events").startsWith("[chat] Activated profile events"));
        // The delete fails because the load just before it made events active; loading default
        // afterwards restores the active profile that the other tests expect.
        assertEquals("[chat] Profile action failed: Cannot delete the active profile", game.run("/cec profile delete events"));
        assertTrue(game.run("/cec profile load default").startsWith("[chat] Activated profile default"));
    }

    @Test
    void permissionLevelsComeFromTheMatrix() {
        // At operator level 2 the player may still read values, but set is not offered and the
        // screen opens read-only; the finally restores level 4 even when an assertion fails,
        // because the player is shared.
        game.host.server().getPlayerList().op(game.host.player().getGameProfile(), 2);
        try {
            assertTrue(game.run("/cec get wild_iv_ceiling maximum_iv").contains("= 31"));
            // A command the player lacks the level for is answered as unknown or incomplete, not
            // with a permission message.
            assertTrue(game.run("/cec set wild_iv_ceiling maximum_iv 30").startsWith("[chat] Unknown or incomplete command: cec set wild_iv_ceiling maximum_iv 30"));
            assertTrue(game.run("/cec").contains("Read-only: you do not have permission to edit"));
            game.run("key escape");
        } finally {
            game.host.server().getPlayerList().op(game.host.player().getGameProfile(), 4);
        }
        // Raising cec.get to 4 in the permission matrix makes level 3 too low even to read; the
        // reset in the finally puts the matrix entry back for later tests.
        game.run("/cec set cobblemon_command_permission_matrix cec.get 4");
        game.host.server().getPlayerList().op(game.host.player().getGameProfile(), 3);
        try {
            assertTrue(game.run("/cec get wild_iv_ceiling maximum_iv").startsWith("[chat] Unknown or incomplete command"));
        } finally {
            game.host.server().getPlayerList().op(game.host.player().getGameProfile(), 4);
            game.run("/cec reset cobblemon_command_permission_matrix cec.get");
        }
        // cec.open is lowered to 1 while the player is at 0, and in this case /cec answers with an
        // explicit permission message rather than the unknown-command reply.
        game.run("/cec set cobblemon_command_permission_matrix cec.open 1");
        game.host.server().getPlayerList().op(game.host.player().getGameProfile(), 0);
        try {
            assertEquals("[chat] You do not have permission to open Expanded Configs.", game.run("/cec"));
        } finally {
            game.host.server().getPlayerList().op(game.host.player().getGameProfile(), 4);
            game.run("/cec reset cobblemon_command_permission_matrix cec.open");
        }
    }

    @Test
    void opensTheScreenForPlayersOnly() {
        String opened = game.run("/cec open");
        assertTrue(opened.startsWith("[chat] Opening Expanded Configs…\n[screen] Cobblemon: Expanded Configs"));
        assertFalse(opened.contains("Read-only"));
        game.run("key escape");
        // From the console there is no player, so the reply is tagged [console] and carries the
        // reason after the colon.
        assertEquals("[console] The config screen can only be opened by an in-game player: "
                + "A player is required to run this command here", game.console("/cec open"));
    }
}
