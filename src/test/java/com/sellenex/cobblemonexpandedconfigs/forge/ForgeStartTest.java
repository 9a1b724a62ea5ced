/*
 * Starts a Forge test host and checks three things: resources.json is written, a /cec set reaches
 * the berry yield hook posted through Cobblemon's event bus, and the screen's Profiles page can
 * create a profile by clicks and typing. The host is built inside the only test, on a fresh
 * temporary game directory.
 */
package com.sellenex.cobblemonexpandedconfigs.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.berry.BerryYieldCalculationEvent;
import com.sellenex.cobblemonexpandedconfigs.TestHost;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

final class ForgeStartTest {
    @TempDir
    static Path gameDirectory;

    @Test
    void startsOnForgeWithConfigCommandsHooksAndTheScreenChannel() {
        // The host is local to this test, unlike the shared static host in the Fabric command
        // tests.
        TestHost game = new TestHost("forge", gameDirectory);
        assertTrue(Files.isRegularFile(gameDirectory.resolve("config/cobblemon-expanded-configs/resources.json")));
        assertEquals("[chat] berry_harvest_yield_scaling.global_multiplier = 1.0 [GLOBAL]",
                game.run("/cec get berry_harvest_yield_scaling global_multiplier"));

        game.run("/cec set berry_harvest_yield_scaling global_multiplier 2");
        BerryYieldCalculationEvent berries = new BerryYieldCalculationEvent(3);
        CobblemonEvents.BERRY_YIELD.post(berries);
        // The multiplier 2 set just above scales the posted yield of 3 to 6.
        assertEquals(6, berries.getYield());

        assertTrue(game.run("/cec").contains("[screen] Cobblemon: Expanded Configs"));
        game.run("click Profiles");
        game.run("click New profile name");
        game.run("type forged");
        // The reply from clicking Create holds both the chat confirmation and the redrawn screen,
        // which lists forged with an ACTIVATE action.
        String created = game.run("click Create");
        assertTrue(created.startsWith("[chat] Created empty Expanded Configs profile forged."), created);
        assertTrue(created.contains("○  forged     ACTIVATE"), created);
    }
}
