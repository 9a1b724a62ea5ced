/*
 * Covers profile management on ConfigManager: importing exported JSON, inheritance through parent
 * links, activation, and each refused operation. A fresh manager is built before each test over an
 * empty temp root, which already holds the built-in profiles default, casual and competitive.
 * Exports are read from exports/, while imported or created profiles live under profiles/, and
 * issues are reported against those files.
 */
package com.sellenex.cobblemonexpandedconfigs.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

final class ProfileRulesTest {
    private static final String MOVEMENT = "pokemon_riding_movement";

    @TempDir
    Path root;
    private ConfigManager manager;

    @BeforeEach
    void load() {
        manager = new ConfigManager(root, ExpandedConfigRegistry.builtIn());
        manager.reload();
    }

    /**
     * Puts a file where importProfile looks for it, under the name it is imported by.
     */
    private void writeExport(String name, String json) throws IOException {
        Files.createDirectories(root.resolve("exports"));
        Files.writeString(root.resolve("exports/" + name + ".json"), json);
    }

    /**
     * Checks only that the message contains the given text, not its exact wording.
     */
    private static void refused(String message, Executable action) {
        IllegalArgumentException exception = assertThrows(IllegalArgumentException.class, action);
        assertTrue(exception.getMessage().contains(message), exception.getMessage());
    }

    @Test
    void importedProfileOverridesApplyWithProfileSourceAndBadEntriesBecomeIssues() throws IOException {
        // The valid ground value, the non-numeric sprint and the unknown family show that an
        // import continues past bad entries.
        writeExport("speedy", """
                {"parent": "default", "overrides": {
                  "pokemon_riding_movement": {"ground_speed_multiplier": 2.5, "sprint_speed_multiplier": "fast"},
                  "no_such_family": {"enabled": true}}}""");
        manager.importProfile("speedy");
        writeExport("speedy_child", """
                {"parent": "speedy", "overrides": {"pokemon_riding_movement": {"flying_speed_multiplier": 3.0}}}""");
        manager.importProfile("speedy_child");

        ConfigSnapshot speedy = manager.activateProfile("speedy");
        assertEquals("speedy", speedy.activeProfile());
        assertEquals(2.5, speedy.decimalValue(MOVEMENT, "ground_speed_multiplier"));
        // Profile values have the source PROFILE:name. The rejected sprint falls back to the
        // global 1.25.
        assertEquals("PROFILE:speedy", speedy.source(MOVEMENT, "ground_speed_multiplier"));
        assertEquals(1.25, speedy.decimalValue(MOVEMENT, "sprint_speed_multiplier"));
        assertEquals("GLOBAL", speedy.source(MOVEMENT, "sprint_speed_multiplier"));
        // Issues point at the imported copy in profiles/, not at the export file.
        assertTrue(speedy.issues().stream().anyMatch(issue -> issue.file().equals("profiles/speedy.json")
                && issue.settingId().equals("sprint_speed_multiplier") && issue.message().equals("expected a number")));
        assertTrue(speedy.issues().stream().anyMatch(issue -> issue.familyId().equals("no_such_family")
                && issue.message().equals("unknown family")));

        ConfigSnapshot child = manager.activateProfile("speedy_child");
        // The child inherits 2.5 from its parent and adds its own flying value.
        assertEquals(2.5, child.decimalValue(MOVEMENT, "ground_speed_multiplier"));
        assertEquals(3.0, child.decimalValue(MOVEMENT, "flying_speed_multiplier"));
        assertEquals("PROFILE:speedy_child", child.source(MOVEMENT, "flying_speed_multiplier"));
        // Returns 1 here, matching the one setting the child adds over its parent.
        assertEquals(1, manager.compareProfiles("speedy", "speedy_child"));
    }

    @Test
    void refusedProfileOperationsChangeNothingAndRenameKeepsActiveProfile() throws IOException {
        // base and leaf form a chain below default, so base has a child.
        manager.createProfile("base", "default");
        manager.createProfile("leaf", "base");
        List<String> before = manager.profileNames();

        refused("Use only letters, numbers, _ and -", () -> manager.createProfile("bad name", null));
        // A path-like name is refused by the same character rule as a name with a space.
        refused("Use only letters, numbers, _ and -", () -> manager.importProfile("../default"));
        refused("Enter a profile name", () -> manager.createProfile(" ", null));
        refused("at most 64", () -> manager.createProfile("a".repeat(65), null));
        // Name clashes ignore case, so Casual collides with the built-in casual.
        refused("Profile already exists: Casual", () -> manager.createProfile("Casual", null));
        refused("Profile already exists: competitive", () -> manager.duplicateProfile("casual", "competitive"));
        refused("Profile already exists: leaf", () -> manager.renameProfile("base", "leaf"));
        refused("Unknown profile: missing", () -> manager.createProfile("orphan", "missing"));
        refused("Unknown profile: missing", () -> manager.activateProfile("missing"));
        // Deletion is refused for the active profile, for built-ins, and for a profile that is
        // still named as a parent.
        refused("Cannot delete the active profile", () -> manager.deleteProfile("default"));
        refused("Built-in profiles cannot be deleted", () -> manager.deleteProfile("casual"));
        refused("Built-in profiles cannot be renamed", () -> manager.renameProfile("casual", "relaxed"));
        refused("Profile is inherited by leaf", () -> manager.deleteProfile("base"));
        // An overrides array instead of an object fails the whole import rather than becoming an
        // issue.
        writeExport("broken", "{\"parent\": \"default\", \"overrides\": []}");
        refused("Imported profile has no overrides object", () -> manager.importProfile("broken"));
        refused("No exported profile found", () -> manager.importProfile("absent"));

        // None of the refusals above changed the profile list or the active profile.
        assertEquals(before, manager.profileNames());
        assertEquals("default", manager.snapshot().activeProfile());

        // A file in profiles/ whose name breaks the naming rule does not block the rename and
        // delete that follow.
        Files.writeString(root.resolve("profiles/a copy.json"), "{}");
        manager.activateProfile("base");
        // Renaming the active profile keeps it active under the new name and rewrites leaf's
        // parent link on disk.
        assertEquals("root", manager.renameProfile("base", "root").activeProfile());
        assertEquals("root", JsonParser.parseString(Files.readString(root.resolve("profiles/leaf.json")))
                .getAsJsonObject().get("parent").getAsString());
        assertFalse(manager.profileNames().contains("base"));
        // leaf is neither active nor a parent, so deleting it succeeds.
        manager.deleteProfile("leaf");
    }

    @Test
    void inheritanceCycleIsReportedAsValidationIssue() throws IOException {
        // loop_a is imported before loop_b exists, so import does not require the parent to be
        // present, unlike createProfile.
        writeExport("loop_a", """
                {"parent": "loop_b", "overrides": {"pokemon_riding_movement": {"ground_speed_multiplier": 2.0}}}""");
        writeExport("loop_b", """
                {"parent": "loop_a", "overrides": {"pokemon_riding_movement": {"flying_speed_multiplier": 4.0}}}""");
        manager.importProfile("loop_a");
        manager.importProfile("loop_b");

        // Activation still succeeds. The cycle becomes an issue, and the overrides of both
        // profiles apply.
        ConfigSnapshot snapshot = manager.activateProfile("loop_a");

        assertEquals("loop_a", snapshot.activeProfile());
        assertTrue(snapshot.issues().stream().anyMatch(issue -> issue.file().equals("profiles/loop_a.json")
                && issue.message().contains("inheritance cycle")), snapshot.issues().toString());
        assertEquals(2.0, snapshot.decimalValue(MOVEMENT, "ground_speed_multiplier"));
        assertEquals(4.0, snapshot.decimalValue(MOVEMENT, "flying_speed_multiplier"));
        // compareProfiles does not tolerate the cycle and throws instead.
        refused("inheritance cycle", () -> manager.compareProfiles("loop_a", "default"));
    }
}
