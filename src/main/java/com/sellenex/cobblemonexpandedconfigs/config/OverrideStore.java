/*
 * Reads override JSON files from a directory tree into OverrideRule lists grouped by family id. A
 * top-level world.json feeds the WORLD layer, and each subdirectory feeds one other layer. Each
 * file names a selector and a families object whose nested keys are flattened into dotted setting
 * ids and checked against the registry and SettingValidator. Problems are appended to the caller's
 * issue list instead of thrown, so one bad file or value drops only that part.
 */
package com.sellenex.cobblemonexpandedconfigs.config;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

final class OverrideStore {
    private static final Gson GSON = new Gson();
    /**
     * Maps each file-backed layer to its subdirectory; WORLD has no directory and reads world.json
     * instead.
     */
    private static final Map<ConfigLayer, String> DIRECTORIES = new EnumMap<>(ConfigLayer.class);

    static {
        DIRECTORIES.put(ConfigLayer.DIMENSION, "dimensions");
        DIRECTORIES.put(ConfigLayer.BIOME_TAG, "biome_tags");
        DIRECTORIES.put(ConfigLayer.BIOME, "biomes");
        DIRECTORIES.put(ConfigLayer.TYPE, "types");
        DIRECTORIES.put(ConfigLayer.SPECIES, "species");
        DIRECTORIES.put(ConfigLayer.FORM, "forms");
        DIRECTORIES.put(ConfigLayer.PERMISSION_GROUP, "permission_groups");
        DIRECTORIES.put(ConfigLayer.PLAYER, "players");
    }

    private final Path directory;
    private final ExpandedConfigRegistry registry;

    OverrideStore(Path directory, ExpandedConfigRegistry registry) {
        this.directory = directory;
        this.registry = registry;
    }

    /**
     * Needed before load, since load reports a listing issue for every layer directory that does
     * not exist.
     */
    void createDirectories() throws IOException {
        Files.createDirectories(directory);
        for (String child : DIRECTORIES.values()) {
            Files.createDirectories(directory.resolve(child));
        }
    }

    Map<String, List<OverrideRule>> load(List<ValidationIssue> issues) {
        Map<String, List<OverrideRule>> byFamily = new LinkedHashMap<>();
        Path world = directory.resolve("world.json");
        if (Files.isRegularFile(world)) {
            loadFile(world, ConfigLayer.WORLD, byFamily, issues);
        }
        // EnumMap iteration follows ConfigLayer declaration order, and files in a directory are
        // sorted by path, so each family's rule list comes out in a repeatable order, with
        // world.json rules first.
        DIRECTORIES.forEach((layer, child) -> {
            Path target = directory.resolve(child);
            try (Stream<Path> files = Files.list(target)) {
                files
                    .filter(Files::isRegularFile)
                    .filter(path -> path.getFileName().toString().endsWith(".json"))
                    .sorted()
                    .forEach(path -> loadFile(path, layer, byFamily, issues));
            } catch (IOException exception) {
                // A missing or unreadable directory becomes one issue with wildcard family and
                // setting, and the other layers still load.
                issues.add(new ValidationIssue(target.toString(), "*", "*", "cannot list overrides: " + exception.getMessage()));
            }
        });
        Map<String, List<OverrideRule>> frozen = new LinkedHashMap<>();
        byFamily.forEach((family, rules) -> frozen.put(family, List.copyOf(rules)));
        return Map.copyOf(frozen);
    }

    private void loadFile(
        Path file,
        ConfigLayer layer,
        Map<String, List<OverrideRule>> byFamily,
        List<ValidationIssue> issues
    ) {
        try {
            JsonObject root = GSON.fromJson(Files.readString(file), JsonObject.class);
            // A missing selector or a non-object families member rejects the whole file, reported
            // through the catch below.
            if (root == null
                || !root.has("selector")
                || !root.has("families")
                || !root.get("families").isJsonObject()) {
                throw new IllegalArgumentException("expected selector and families object");
            }
            String selector = root.get("selector").getAsString();
            // Selectors must be non-blank and at most 256 characters; otherwise the text is kept
            // as is for matching against context selectors.
            if (selector.isBlank() || selector.length() > 256) {
                throw new IllegalArgumentException("invalid selector");
            }
            for (Map.Entry<String, JsonElement> familyEntry : root.getAsJsonObject("families").entrySet()) {
                FamilyDefinition family = registry.find(familyEntry.getKey()).orElse(null);
                // An unknown family id or a non-object value skips only that family entry.
                if (family == null || !familyEntry.getValue().isJsonObject()) {
                    issues.add(new ValidationIssue(file.toString(), familyEntry.getKey(), "*", "unknown family or non-object overrides"));
                    continue;
                }
                Map<String, JsonElement> values = new LinkedHashMap<>();
                flattenAndValidate(file, family, "", familyEntry.getValue().getAsJsonObject(), values, issues);
                // A family entry left with no valid settings adds no rule.
                if (!values.isEmpty()) {
                    byFamily.computeIfAbsent(family.id(), ignored -> new ArrayList<>())
                        .add(new OverrideRule(layer, selector, values));
                }
            }
        } catch (IOException | RuntimeException exception) {
            // Parse errors, wrong JSON kinds and read failures all end here as one issue naming
            // the file.
            issues.add(new ValidationIssue(file.toString(), "*", "*", "cannot load override: " + exception.getMessage()));
        }
    }

    private static void flattenAndValidate(
        Path file,
        FamilyDefinition family,
        String prefix,
        JsonObject object,
        Map<String, JsonElement> values,
        List<ValidationIssue> issues
    ) {
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            // Keys join into dotted paths, so {"spawn": {"rate": 2}} yields spawn.rate.
            String path = prefix.isEmpty() ? entry.getKey() : prefix + "." + entry.getKey();
            SettingDefinition setting = family.settings().stream()
                .filter(candidate -> candidate.id().equals(path))
                .findFirst()
                .orElse(null);
            // An exact id match takes precedence over descending, so a setting whose value is
            // itself an object is validated as one value; only unmatched objects are walked
            // further.
            if (setting == null && entry.getValue().isJsonObject()) {
                flattenAndValidate(file, family, path, entry.getValue().getAsJsonObject(), values, issues);
                continue;
            }
            if (setting == null) {
                issues.add(new ValidationIssue(file.toString(), family.id(), path, "unknown setting"));
                continue;
            }
            // SettingValidator gives null for an accepted value and an error message otherwise;
            // accepted values are deep-copied so the rule does not share the parsed tree.
            String error = SettingValidator.validate(setting, entry.getValue());
            if (error == null) {
                values.put(path, entry.getValue().deepCopy());
            } else {
                issues.add(new ValidationIssue(file.toString(), family.id(), path, error));
            }
        }
    }
}
