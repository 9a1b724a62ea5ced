/*
 * Checks ConfigManager against real files in a temporary config root. It covers how category files
 * are read, validated, upgraded and filled in, how setValue and setValues write them, and how
 * files under overrides/ become rules that the snapshot resolves per layer. Each test writes raw
 * JSON with write, builds a fresh manager through load, and then asserts on the snapshot's values,
 * sources and issues and on the files left on disk. Calling load a second time re-reads everything
 * from disk, which is how the tests prove that values persist.
 */
package com.sellenex.cobblemonexpandedconfigs.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

final class ConfigFilesTest {
    private static final String MOVEMENT = "pokemon_riding_movement";
    private static final String MATRIX = "cobblemon_command_permission_matrix";
    private static final String GROUND = "ground_speed_multiplier";

    @TempDir
    Path root;

    /**
     * Builds a new manager over the same root each time, so a later call sees only what was
     * written to disk.
     */
    private ConfigManager load() {
        ConfigManager manager = new ConfigManager(root, ExpandedConfigRegistry.builtIn());
        manager.reload();
        return manager;
    }

    private void write(String file, String json) throws IOException {
        Path path = root.resolve(file);
        Files.createDirectories(path.getParent());
        Files.writeString(path, json);
    }

    private JsonObject family(String file, String familyId) throws IOException {
        return JsonParser.parseString(Files.readString(root.resolve(file))).getAsJsonObject()
                .getAsJsonObject("families").getAsJsonObject(familyId);
    }

    private static JsonElement json(Object value) {
        return new Gson().toJsonTree(value);
    }

    /**
     * Joins every category file in enum order into one string, which changes if the bytes of any
     * file change.
     */
    private String files() throws IOException {
        StringBuilder contents = new StringBuilder();
        for (ConfigCategory category : ConfigCategory.values()) {
            contents.append(Files.readString(root.resolve(category.fileName() + ".json")));
        }
        return contents.toString();
    }

    /**
     * Matches by file suffix, exact setting id and message substring. Problems with a whole file
     * use "*" as the setting id.
     */
    private static boolean hasIssue(ConfigSnapshot snapshot, String fileEnd, String settingId, String text) {
        return snapshot.issues().stream().anyMatch(issue -> issue.file().endsWith(fileEnd)
                && issue.settingId().equals(settingId) && issue.message().contains(text));
    }

    @Test
    void invalidValuesFallBackToDefaultsWithIssuesAndStayInTheFile() throws IOException {
        // One family with three cases: a string where a boolean is expected, a multiplier above
        // its range, and a valid sprint value.
        write("riding.json", """
                {"schemaVersion": 1, "category": "riding", "families": {"pokemon_riding_movement": {
                  "enabled": "yes", "ground_speed_multiplier": 30.0, "sprint_speed_multiplier": 2.0}}}""");
        // The permission matrix nests its settings, so {"cec": {"set": 2.5}} is setting cec.set.
        // 2.5 is not a whole number. This file has no "category" key, and no issue is raised for
        // that.
        write("administration.json", """
                {"schemaVersion": 1, "families": {"cobblemon_command_permission_matrix": {"cec": {"set": 2.5}}}}""");
        write("capture.json", "{ not json");

        ConfigSnapshot snapshot = load().snapshot();

        // An out-of-range value is not clamped. Ground falls back to its default 1.0 and its
        // source says so, while the valid sprint value in the same family is still read from the
        // file.
        assertEquals(1.0, snapshot.decimalValue(MOVEMENT, GROUND));
        assertEquals("DEFAULT_INVALID_FALLBACK", snapshot.source(MOVEMENT, GROUND));
        assertTrue(hasIssue(snapshot, "riding.json", GROUND, "above maximum 25.0"));
        assertTrue(hasIssue(snapshot, "riding.json", "enabled", "expected a boolean"));
        assertEquals("GLOBAL", snapshot.source(MOVEMENT, "sprint_speed_multiplier"));
        // cec.set falls back to its default of 4.
        assertEquals(4, snapshot.integerValue(MATRIX, "cec.set"));
        assertTrue(hasIssue(snapshot, "administration.json", "cec.set", "expected a whole number"));
        assertTrue(hasIssue(snapshot, "capture.json", "*", "invalid JSON"));
        // A file that cannot be parsed is reported but left exactly as it was.
        assertEquals("{ not json", Files.readString(root.resolve("capture.json")));
        // Exactly four issues: ground, enabled, cec.set and the unreadable capture file.
        assertEquals(4, snapshot.issues().size(), snapshot.issues().toString());
        // With no context layers, the resolver skips the invalid global value and returns the
        // default layer.
        assertResolved(1.0, ConfigLayer.DEFAULT, resolve(snapshot, MOVEMENT, GROUND));

        JsonObject riding = family("riding.json", MOVEMENT);
        // The rejected 30.0 stays in the file for the user to edit. Keys the file lacked, such as
        // flying_speed_multiplier, are written with their defaults.
        assertEquals(30.0, riding.get(GROUND).getAsDouble());
        assertEquals(1.0, riding.get("flying_speed_multiplier").getAsDouble());
    }

    @Test
    void olderSchemaIsBackedUpAndUpgradedNewerSchemaIsLeftAlone() throws IOException {
        // A file with no schemaVersion is treated as schema 0.
        String older = """
                {"families": {"pokemon_riding_rules": {"maximum_passengers": 3}}}""";
        write("riding.json", older);
        write("spawning.json", "{\"schemaVersion\": 1, \"category\": \"spawning\", \"families\": {}}");
        String newer = "{\"schemaVersion\": 2, \"families\": {}}";
        write("administration.json", newer);

        ConfigSnapshot snapshot = load().snapshot();

        // The original text is kept byte for byte in a backup named after the old schema.
        assertEquals(older, Files.readString(root.resolve("riding.json.schema0.bak")));
        JsonObject upgraded = JsonParser.parseString(Files.readString(root.resolve("riding.json"))).getAsJsonObject();
        assertEquals(1, upgraded.get("schemaVersion").getAsInt());
        JsonObject rules = upgraded.getAsJsonObject("families").getAsJsonObject("pokemon_riding_rules");
        assertEquals(3, rules.get("maximum_passengers").getAsInt());
        // The upgrade keeps the user's 3 and adds owner_only with its default value.
        assertTrue(rules.get("owner_only").getAsBoolean());
        assertEquals(3, snapshot.integerValue("pokemon_riding_rules", "maximum_passengers"));
        // An upgraded value counts as an ordinary file value with source GLOBAL.
        assertEquals("GLOBAL", snapshot.source("pokemon_riding_rules", "maximum_passengers"));

        // A file already at schema 1 gets no backup, but settings it lacked are still filled in.
        assertFalse(Files.exists(root.resolve("spawning.json.schema1.bak")));
        assertTrue(family("spawning.json", "dynamic_population_pressure").has("enabled"));

        // A file with a newer schema is left byte-identical and produces the only issue in this
        // test.
        assertEquals(newer, Files.readString(root.resolve("administration.json")));
        assertTrue(hasIssue(snapshot, "administration.json", "schemaVersion", "newer than supported"));
        assertEquals(1, snapshot.issues().size(), snapshot.issues().toString());
    }

    @Test
    void setValuesSavesNestedAutoEnablesFamiliesAndRefusesWholeBadTransactions() throws IOException {
        ConfigManager manager = load();
        // The dotted id cec.set is written as nested objects, not as a literal "cec.set" key. A
        // fresh load() reads 2 back from disk.
        manager.setValue(MATRIX, "cec.set", json(2));
        JsonObject matrix = family("administration.json", MATRIX);
        assertEquals(2, matrix.getAsJsonObject("cec").get("set").getAsInt());
        assertFalse(matrix.has("cec.set"));
        assertEquals(2, load().snapshot().integerValue(MATRIX, "cec.set"));

        // Setting any value in a disabled family turns its enabled flag on.
        ConfigSnapshot enabled = manager.setValue(MOVEMENT, GROUND, json(2.0));
        assertTrue(enabled.booleanValue(MOVEMENT, "enabled"));
        // An explicit enabled value in the same batch takes priority over that automatic switch.
        ConfigSnapshot explicit = manager.setValues(Map.of(MOVEMENT, Map.of(
                "enabled", json(false), "flying_speed_multiplier", json(3.0))));
        assertFalse(explicit.booleanValue(MOVEMENT, "enabled"));
        // Writing enabled=false on its own also stays false.
        assertFalse(manager.setValue("pokemon_riding_stamina", "enabled", json(false))
                .booleanValue("pokemon_riding_stamina", "enabled"));

        String before = files();
        // A single bad value among four families refuses the whole batch. The message names the
        // bad setting as family.setting, and integer bounds are printed as doubles.
        IllegalArgumentException refused = assertThrows(IllegalArgumentException.class, () -> manager.setValues(Map.of(
                MOVEMENT, Map.of(GROUND, json(4.0)),
                "pokemon_riding_stamina", Map.of("maximum_stamina", json(60)),
                "capture_attempt_cooldown_per_pokemon", Map.of("enabled", json(true)),
                MATRIX, Map.of("cec.set", json(9)))));
        assertEquals("cobblemon_command_permission_matrix.cec.set: value 9.0 is above maximum 4.0", refused.getMessage());
        // Unknown family and unknown setting ids both throw before anything is written.
        assertThrows(IllegalArgumentException.class, () -> manager.setValue("no_family", "enabled", json(true)));
        assertEquals("Unknown setting: pokemon_riding_movement.nope", assertThrows(IllegalArgumentException.class,
                () -> manager.setValue(MOVEMENT, "nope", json(1))).getMessage());
        // Nothing reached disk, and the in-memory snapshot still holds 2.0 rather than the 4.0
        // from the refused batch.
        assertEquals(before, files());
        assertEquals(2.0, manager.snapshot().decimalValue(MOVEMENT, GROUND));
    }

    @Test
    void overrideFilesAreValidatedAndResolvedByLayer() throws IOException {
        // The file path decides the layer. overrides/world.json is WORLD, and dimensions/,
        // players/, species/, biomes/ and permission_groups/ map to their own layers. Each file
        // names its own selector.
        ground("world.json", "minecraft:overworld", 1.5);
        ground("dimensions/nether.json", "minecraft:the_nether", 0.5);
        ground("players/alex.json", "alex", 4.0);
        // Valid entries survive next to bad ones. Ground 3.0 applies, while the out-of-range
        // sprint, the unknown setting and the unknown family are each dropped with an issue.
        override("species/pikachu.json", "cobblemon:pikachu", """
                {"pokemon_riding_movement": {"ground_speed_multiplier": 3.0, "sprint_speed_multiplier": 50.0, "nope": 1},
                 "no_such_family": {"enabled": true}}""");
        // Override files accept both nested and dotted spellings of matrix setting ids.
        override("permission_groups/mods.json", "mods",
                "{\"cobblemon_command_permission_matrix\": {\"cec\": {\"set\": 2}, \"cec.get\": 0}}");
        // The biome file has no selector, so the whole file is rejected and BIOME never matches
        // below.
        write("overrides/biomes/desert.json", "{\"families\": {\"pokemon_riding_movement\": {}}}");

        ConfigSnapshot snapshot = load().snapshot();

        assertTrue(hasIssue(snapshot, "pikachu.json", "sprint_speed_multiplier", "above maximum"));
        assertTrue(hasIssue(snapshot, "pikachu.json", "nope", "unknown setting"));
        assertTrue(snapshot.issues().stream().anyMatch(issue -> issue.familyId().equals("no_such_family")
                && issue.message().contains("unknown family")));
        assertTrue(hasIssue(snapshot, "desert.json", "*", "expected selector and families object"));
        // Exactly four issues: the sprint range, the unknown setting, the unknown family and the
        // rejected biome file.
        assertEquals(4, snapshot.issues().size(), snapshot.issues().toString());

        // With every layer in context, PLAYER 4.0 wins. Without PLAYER, SPECIES 3.0 wins. Without
        // species, DIMENSION 0.5 beats WORLD 1.5, and the desert biome adds nothing.
        assertResolved(4.0, ConfigLayer.PLAYER, resolve(snapshot, MOVEMENT, GROUND,
                ConfigLayer.WORLD, ConfigLayer.DIMENSION, ConfigLayer.BIOME, ConfigLayer.SPECIES, ConfigLayer.PLAYER));
        assertResolved(3.0, ConfigLayer.SPECIES, resolve(snapshot, MOVEMENT, GROUND,
                ConfigLayer.WORLD, ConfigLayer.DIMENSION, ConfigLayer.BIOME, ConfigLayer.SPECIES));
        assertResolved(0.5, ConfigLayer.DIMENSION, resolve(snapshot, MOVEMENT, GROUND,
                ConfigLayer.WORLD, ConfigLayer.DIMENSION, ConfigLayer.BIOME));
        assertResolved(1.5, ConfigLayer.WORLD, resolve(snapshot, MOVEMENT, GROUND, ConfigLayer.WORLD));
        // Because the 50.0 sprint override was dropped, the global 1.25 wins even with species and
        // player in context.
        assertResolved(1.25, ConfigLayer.GLOBAL, resolve(snapshot, MOVEMENT, "sprint_speed_multiplier",
                ConfigLayer.SPECIES, ConfigLayer.PLAYER));
        // Both the nested cec.set and the dotted cec.get resolve at the permission-group layer.
        assertResolved(2, ConfigLayer.PERMISSION_GROUP, resolve(snapshot, MATRIX, "cec.set", ConfigLayer.PERMISSION_GROUP));
        assertResolved(0, ConfigLayer.PERMISSION_GROUP, resolve(snapshot, MATRIX, "cec.get", ConfigLayer.PERMISSION_GROUP));
    }

    private void ground(String file, String selector, double value) throws IOException {
        override(file, selector, "{\"pokemon_riding_movement\": {\"ground_speed_multiplier\": " + value + "}}");
    }

    private void override(String file, String selector, String families) throws IOException {
        write("overrides/" + file, "{\"selector\": \"" + selector + "\", \"families\": " + families + "}");
    }

    /**
     * Builds a context that holds only the listed layers, each with the selector used by the
     * override files. It then resolves through the snapshot using the built-in definition.
     * orElseThrow fails the test on an unknown family or setting id.
     */
    private static LayeredValueResolver.ResolvedValue resolve(ConfigSnapshot snapshot, String familyId, String settingId,
                                                              ConfigLayer... layers) {
        Map<ConfigLayer, String> selectors = Map.of(ConfigLayer.WORLD, "minecraft:overworld",
                ConfigLayer.DIMENSION, "minecraft:the_nether", ConfigLayer.BIOME, "minecraft:desert",
                ConfigLayer.SPECIES, "cobblemon:pikachu", ConfigLayer.PERMISSION_GROUP, "mods", ConfigLayer.PLAYER, "alex");
        Map<ConfigLayer, Set<String>> context = new EnumMap<>(ConfigLayer.class);
        for (ConfigLayer layer : layers) context.put(layer, Set.of(selectors.get(layer)));
        SettingDefinition setting = ExpandedConfigRegistry.builtIn().find(familyId).orElseThrow().settings().stream()
                .filter(candidate -> candidate.id().equals(settingId)).findFirst().orElseThrow();
        return snapshot.effectiveValue(familyId, setting, new LayeredValueResolver.Context(context));
    }

    /**
     * Compares values as doubles, so integer results such as 2 and 0 are checked as 2.0 and 0.0.
     */
    private static void assertResolved(double value, ConfigLayer layer, LayeredValueResolver.ResolvedValue resolved) {
        assertEquals(layer, resolved.layer());
        assertEquals(value, resolved.value().getAsDouble());
    }
}
