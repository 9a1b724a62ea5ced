/*
 * Starts a NeoForge test host, checks that riding.json is written and that the client copy of
 * riding movement arrives with its 1.25 sprint multiplier. It then creates a profile from the
 * screen, and shows that a /cec set updates the client copy straight away.
 */
package com.sellenex.cobblemonexpandedconfigs.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sellenex.cobblemonexpandedconfigs.TestHost;
import com.sellenex.cobblemonexpandedconfigs.client.ClientRuntimeConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

final class NeoForgeStartTest {
    @TempDir
    static Path gameDirectory;

    @Test
    void startsOnNeoForgeOpensTheScreenAndSyncsRuntimeConfig() {
        TestHost game = new TestHost("neoforge", gameDirectory);
        assertTrue(Files.isRegularFile(gameDirectory.resolve("config/cobblemon-expanded-configs/riding.json")));
        assertEquals(1.25, ClientRuntimeConfig.ridingMovement().sprintMultiplier());

        assertTrue(game.run("/cec").contains("[screen] Cobblemon: Expanded Configs"));
        game.run("click Profiles");
        game.run("click New profile name");
        game.run("type neo");
        // Enter in the name field submits the new profile, where the Forge test clicks Create.
        String created = game.run("key enter");
        assertTrue(created.startsWith("[chat] Created empty Expanded Configs profile neo."), created);
        assertTrue(created.contains("○  neo     ACTIVATE"), created);

        // After setting the ground multiplier the client copy reads 2.0 and enabled turns true.
        game.run("/cec set pokemon_riding_movement ground_speed_multiplier 2");
        assertEquals(2.0, ClientRuntimeConfig.ridingMovement().groundMultiplier());
        assertTrue(ClientRuntimeConfig.ridingMovement().enabled());
    }
}
