/*
 * Drives the config screen end to end through one booted Fabric host per class. Input lines such
 * as "/cec", "click", "type", "key" and "scroll" go through TestHost.run, and each assertion
 * searches the text printed in response. The host, its game directory and the loaded config are
 * shared by all three tests, so applied values and created or activated profiles carry over from
 * one test to the next. Only the open screen is closed after each test.
 */
package com.sellenex.cobblemonexpandedconfigs.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sellenex.cobblemonexpandedconfigs.TestHost;
import com.sellenex.cobblemonexpandedconfigs.config.ConfigManager;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

final class ConfigScreenTest {
    @TempDir
    static Path gameDirectory;
    static TestHost game;

    @BeforeAll
    static void start() {
        game = new TestHost("fabric", gameDirectory);
    }

    @AfterEach
    void closeScreen() {
        // Escape closes the screen or field a test left open, so the next test starts again from
        // /cec.
        game.run("key escape");
    }

    @Test
    void browsesCategoriesSearchesAndOpensFamilies() {
        String opened = game.run("/cec");
        assertTrue(opened.contains("WILD SPAWNING\n  Wild population and ecological behavior"), opened);
        assertTrue(opened.contains("Dynamic Population Pressure"));

        String riding = game.run("click Riding");
        assertTrue(riding.contains("POKÉMON RIDING") && riding.contains("Pokémon Riding Stamina"), riding);

        game.run("click Search configs");
        // The single letter "e" matches more entries than fit. Experience Source Multipliers is
        // printed only after scrolling the results.
        assertFalse(game.run("type e").contains("Experience Source Multipliers"));
        assertTrue(game.run("scroll -100").contains("PROGRESS  •  Experience Source Multipliers"));
        game.run("key backspace");
        // Backspace removed the "e". "POKEMON" still matches "Pokémon", so this search is not
        // affected by case or that accent.
        String found = game.run("type POKEMON stamina");
        assertTrue(found.contains("SEARCH RESULTS  •  1") && found.contains("RIDING  •  Pokémon Riding Stamina"), found);
        // Typing appends, so the query becomes "POKEMON staminazzz", which matches nothing.
        String none = game.run("type zzz");
        assertTrue(none.contains("SEARCH RESULTS  •  0") && none.contains("No family or setting matches"), none);

        game.run("click Riding");
        String family = game.run("click Pokémon Riding Movement");
        // The opened family lists each setting with its source. Ground Speed Multiplier comes from
        // GLOBAL here.
        assertTrue(family.contains("POKÉMON RIDING MOVEMENT") && family.contains("Ground Speed Multiplier (×)\n  GLOBAL"), family);
    }

    @Test
    void editsWithLiveValidationDiscardsResetsAndApplies() {
        game.run("/cec");
        game.run("click Riding");
        game.run("click Pokémon Riding Movement");
        game.run("click Ground Speed Multiplier");
        // Three backspaces clear the default text "1.0" before new text is typed.
        for (int i = 0; i < 3; i++) {
            game.run("key backspace");
        }
        String invalid = game.run("type 30");
        // An out-of-range value is reported live, and the apply button shows "Fix invalid value"
        // instead of a count.
        assertTrue(invalid.contains("Ground Speed Multiplier: value 30.0 is above maximum 25.0")
                && invalid.contains("Fix invalid value"), invalid);
        game.run("key backspace");
        game.run("key backspace");
        // Two backspaces empty the field. 3 is within range, so exactly one change is staged.
        assertTrue(game.run("type 3").contains("Apply (1)"));
        String toggled = game.run("click OFF");
        // Toggling enabled stages a second change next to the multiplier.
        assertTrue(toggled.contains("ON  ●") && toggled.contains("Apply (2)"), toggled);

        String discarded = game.run("click Discard");
        assertTrue(discarded.contains("Discarded unsaved changes") && discarded.contains("Apply (0)"), discarded);
        assertTrue(game.run("click Reset family").contains("Pokémon Riding Movement staged for reset"));
        game.run("click Discard");

        // Discard restored the field to 1.0, so the same three backspaces clear it again.
        game.run("click Ground Speed Multiplier");
        game.run("key backspace");
        game.run("key backspace");
        game.run("key backspace");
        game.run("type 3");
        String applied = game.run("click Apply");
        assertTrue(applied.startsWith("[chat] Applied 1 Expanded Configs change(s)."), applied);
        assertTrue(applied.contains("Apply (0)"), applied);
        assertEquals(3.0, ConfigManager.instance().snapshot().decimalValue("pokemon_riding_movement", "ground_speed_multiplier"));
        // Enabled reads true although only the multiplier was applied here. Setting a value in a
        // family also enables it, as ConfigFilesTest shows.
        assertTrue(ConfigManager.instance().snapshot().booleanValue("pokemon_riding_movement", "enabled"));
    }

    @Test
    void createsAndActivatesProfiles() {
        game.run("/cec");
        assertTrue(game.run("click Profiles").contains("SERVER PROFILES"));
        game.run("click New profile name");
        assertTrue(game.run("type default").contains("A profile with this name already exists"));
        // Removes the seven characters of "default" one at a time.
        for (int i = 0; i < "default".length(); i++) {
            game.run("key backspace");
        }
        assertTrue(game.run("type bad name").contains("Use only letters, numbers, _ and -"));
        // A refused name produces no chat message.
        assertFalse(game.run("click Create").contains("[chat]"));
        // Removes " name" so the field holds "bad" before "_club" is appended.
        for (int i = 0; i < " name".length(); i++) {
            game.run("key backspace");
        }
        game.run("type _club");
        String created = game.run("click Create");
        assertTrue(created.startsWith("[chat] Created empty Expanded Configs profile bad_club."), created);

        String activated = game.run("click bad_club");
        assertTrue(activated.startsWith("[chat] Activated Expanded Configs profile bad_club.")
                && activated.contains("PROFILE  BAD_CLUB"), activated);
        assertEquals("bad_club", ConfigManager.instance().snapshot().activeProfile());
    }
}
