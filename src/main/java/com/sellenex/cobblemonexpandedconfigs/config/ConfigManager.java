/*
 * Loads, validates, layers and saves the JSON configuration kept under the game's config
 * directory, and publishes the result as a read-only ConfigSnapshot. A reload reads one file per
 * ConfigCategory, fills gaps with registry defaults and migrates older schema versions. It then
 * lays the active profile's values over those globals and attaches the override rules. Every
 * change goes through setValues: the whole batch is validated first, then the touched category
 * files are rewritten and a full reload rebuilds the snapshot. Mutating methods are synchronized,
 * and the singleton and snapshot fields are volatile so readers need no lock.
 */
package com.sellenex.cobblemonexpandedconfigs.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sellenex.cobblemonexpandedconfigs.ExpandedConfigsLog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ConfigManager {
    /**
     * Version stamped into each category file; files reporting a lower number are backed up and
     * upgraded on load, while higher numbers are only reported as an issue.
     */
    public static final int SCHEMA_VERSION = 1;
    public static final String DIRECTORY_NAME = "cobblemon-expanded-configs";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();
    /**
     * Assigned once by initialize and read without locking by instance(), hence volatile.
     */
    private static volatile ConfigManager instance;

    private final Path rootDirectory;
    private final ExpandedConfigRegistry registry;
    private final ProfileStore profiles;
    private final OverrideStore overrides;
    /**
     * Replaced wholesale by each reload; volatile so snapshot() sees the latest published object
     * without synchronizing.
     */
    private volatile ConfigSnapshot snapshot;

    public ConfigManager(Path rootDirectory, ExpandedConfigRegistry registry) {
        this.rootDirectory = rootDirectory;
        this.registry = registry;
        this.profiles = new ProfileStore(rootDirectory.resolve("profiles"));
        this.overrides = new OverrideStore(rootDirectory.resolve("overrides"), registry);
    }

    /**
     * Creates and loads the singleton on the first call only; later calls return it and ignore
     * their argument. Because reload runs before the field is assigned, a failed first load leaves
     * instance null so a later call can try again.
     */
    public static synchronized ConfigManager initialize(Path gameDirectory) {
        if (instance == null) {
            ConfigManager created = new ConfigManager(
                    gameDirectory.resolve("config").resolve(DIRECTORY_NAME),
                    ExpandedConfigRegistry.builtIn());
            created.reload();
            instance = created;
        }
        return instance;
    }

    public static ConfigManager instance() {
        ConfigManager current = instance;
        if (current == null) throw new IllegalStateException("ConfigManager has not been initialized");
        return current;
    }

    /**
     * Rebuilds the snapshot from disk in a fixed order: global category files first, then the
     * active profile on top, then override rules. The profile name is itself read from the freshly
     * loaded global values, which is why categories must load before profiles.apply. Any
     * IOException becomes an IllegalStateException naming the root directory.
     */
    public synchronized ConfigSnapshot reload() {
        try {
            // Directories and built-in profiles are created up front so the later reads find them.
            Files.createDirectories(rootDirectory);
            overrides.createDirectories();
            profiles.createBuiltIns();
            List<ValidationIssue> issues = new ArrayList<>();
            Map<String, Map<String, JsonElement>> values = new LinkedHashMap<>();
            Map<String, String> sources = new HashMap<>();
            for (ConfigCategory category : ConfigCategory.values()) loadCategory(category, values, sources, issues);
            // Falls back to "default" when the runtime_rule_profiles family or its active_profile
            // setting is absent from the loaded values.
            String activeProfile = values.getOrDefault("runtime_rule_profiles", Map.of())
                    .getOrDefault("active_profile", GSON.toJsonTree("default")).getAsString();
            // Each family entry of the profile is handed to applyProfile, which updates values and
            // sources in place.
            profiles.apply(activeProfile, (familyId, overrides) -> applyProfile(
                    activeProfile, familyId, overrides, values, sources, issues), issues);
            Map<String, List<OverrideRule>> overrideRules = overrides.load(issues);
            // The snapshot is published before registry.json is written, so a failure in that
            // write leaves the new snapshot in place even though reload throws.
            snapshot = new ConfigSnapshot(freeze(values), Map.copyOf(sources), issues,
                    activeProfile, overrideRules);
            writeRegistryDocumentation();
            ExpandedConfigsLog.LOGGER.info("Loaded {} config families from profile '{}' with {} validation issue(s)",
                    registry.activeFamilyCount(), activeProfile, issues.size());
            for (ValidationIssue issue : issues) ExpandedConfigsLog.LOGGER.warn("{}: {}.{} - {}",
                    issue.file(), issue.familyId(), issue.settingId(), issue.message());
            return snapshot;
        } catch (IOException exception) {
            throw new IllegalStateException("Unable to load Expanded Configs from " + rootDirectory, exception);
        }
    }

    public ConfigSnapshot snapshot() {
        ConfigSnapshot current = snapshot;
        if (current == null) throw new IllegalStateException("Configuration has not been loaded");
        return current;
    }
    public Path rootDirectory() { return rootDirectory; }
    public List<String> profileNames() { return profiles.list(); }

    public synchronized ConfigSnapshot activateProfile(String name) {
        // The name is checked against existing profiles and then stored as the active_profile
        // setting in its category file; the reload inside setValue makes it take effect.
        if (!profiles.list().contains(name)) throw new IllegalArgumentException("Unknown profile: " + name);
        return setValue("runtime_rule_profiles", "active_profile", GSON.toJsonTree(name));
    }

    public synchronized void createProfile(String name, String parent) { profiles.create(name, parent); }
    public synchronized void duplicateProfile(String source, String destination) { profiles.duplicate(source, destination); }

    /**
     * Whether the profile is active is read before renaming; activateProfile must run after the
     * rename because it only accepts names that already exist. An inactive profile just needs a
     * reload.
     */
    public synchronized ConfigSnapshot renameProfile(String source, String destination) {
        boolean active = snapshot().activeProfile().equals(source);
        profiles.rename(source, destination);
        return active ? activateProfile(destination) : reload();
    }

    public synchronized ConfigSnapshot deleteProfile(String name) {
        // The active profile is refused because the stored active_profile setting would then name
        // a profile that no longer exists.
        if (snapshot().activeProfile().equals(name)) {
            throw new IllegalArgumentException("Cannot delete the active profile");
        }
        profiles.delete(name);
        return reload();
    }

    public Path exportProfile(String name) { return profiles.exportProfile(name); }
    public synchronized ConfigSnapshot importProfile(String name) {
        profiles.importProfile(name);
        return reload();
    }
    public int compareProfiles(String first, String second) { return profiles.compare(first, second); }

    public synchronized ConfigSnapshot setValue(
            String familyId, String settingId, JsonElement value) {
        return setValues(Map.of(familyId, Map.of(settingId, value)));
    }

    /**
     * Applies a batch keyed by family id and then setting id as one transaction: nothing is read
     * or written unless every family and setting exists and every value passes SettingValidator.
     * For example, {"x": {"y": 5}} where y fails validation throws IllegalArgumentException before
     * any file is touched.
     */
    public synchronized ConfigSnapshot setValues(
            Map<String, Map<String, JsonElement>> changes) {
        Map<String, Map<String, JsonElement>> normalizedChanges =
                automaticallyActivateFamilies(changes);
        Map<ConfigCategory, JsonObject> roots = new EnumMap<>(ConfigCategory.class);

        // Validate the whole transaction before any file is touched.
        for (var familyEntry : normalizedChanges.entrySet()) {
            FamilyDefinition family = registry.find(familyEntry.getKey())
                    .orElseThrow(() -> new IllegalArgumentException(
                            "Unknown family: " + familyEntry.getKey()));
            for (var settingEntry : familyEntry.getValue().entrySet()) {
                SettingDefinition setting = family.settings().stream()
                        .filter(candidate -> candidate.id().equals(settingEntry.getKey()))
                        .findFirst()
                        .orElseThrow(() -> new IllegalArgumentException(
                                "Unknown setting: " + family.id()
                                        + "." + settingEntry.getKey()));
                // A non-null result from SettingValidator is the rejection message.
                String error = SettingValidator.validate(setting, settingEntry.getValue());
                if (error != null) {
                    throw new IllegalArgumentException(
                            family.id() + "." + setting.id() + ": " + error);
                }
            }
        }

        try {
            // Apply all accepted changes to cached documents first.
            for (var familyEntry : normalizedChanges.entrySet()) {
                FamilyDefinition family = registry.find(familyEntry.getKey()).orElseThrow();
                // Category files are read once per batch and cached in roots, so several families
                // that share one file are edited in the same JsonObject and written together.
                JsonObject root = roots.computeIfAbsent(family.category(), category -> {
                    Path file = rootDirectory.resolve(category.fileName() + ".json");
                    try {
                        return GSON.fromJson(Files.readString(file), JsonObject.class);
                    } catch (IOException exception) {
                        throw new IllegalStateException("Unable to read " + file, exception);
                    }
                });
                // A file that parses to null or has no families object makes this chain throw, and
                // the outer catch reports that as a save failure.
                JsonObject configured = root.getAsJsonObject("families")
                        .getAsJsonObject(family.id());
                // Values are deep-copied so the cached document shares no elements with the
                // caller's map.
                familyEntry.getValue().forEach((settingId, value) ->
                        JsonPaths.put(configured, settingId, value.deepCopy()));
            }
            // Write each changed category file.
            for (var entry : roots.entrySet()) {
                Path file = rootDirectory.resolve(entry.getKey().fileName() + ".json");
                // Each file is replaced through atomicWrite, and reload then re-reads everything,
                // so the returned snapshot reflects what is on disk.
                atomicWrite(file, GSON.toJson(entry.getValue()));
            }
            return reload();
        } catch (IOException | RuntimeException exception) {
            throw new IllegalStateException("Unable to save config changes", exception);
        }
    }

    /**
     * Copies the requested changes. For a family that defines an enabled setting, it adds
     * enabled=true whenever another setting of that family changes and the caller did not set
     * enabled. Example: {"f": {"rate": 2}} becomes {"f": {"rate": 2, "enabled": true}}, while
     * {"f": {"enabled": false}} and {"f": {"rate": 2, "enabled": false}} stay as given. Unknown
     * families pass through unchanged so setValues can reject them.
     */
    private Map<String, Map<String, JsonElement>>
            automaticallyActivateFamilies(
                    Map<String, Map<String, JsonElement>> changes) {
        Map<String, Map<String, JsonElement>> normalized =
                new LinkedHashMap<>();
        changes.forEach((familyId, requested) -> {
            Map<String, JsonElement> familyChanges =
                    new LinkedHashMap<>();
            requested.forEach((settingId, value) ->
                    familyChanges.put(settingId, value.deepCopy()));
            FamilyDefinition family = registry.find(familyId).orElse(null);
            boolean hasActivationSetting = family != null
                    && family.settings().stream()
                    .anyMatch(setting -> setting.id().equals("enabled"));
            boolean changesFamilyValue = familyChanges.keySet().stream()
                    .anyMatch(settingId -> !settingId.equals("enabled"));
            if (hasActivationSetting && changesFamilyValue
                    && !familyChanges.containsKey("enabled")) {
                familyChanges.put("enabled", GSON.toJsonTree(true));
            }
            // Map.copyOf gives immutable maps with unspecified iteration order, so the
            // LinkedHashMap's insertion order is not carried over.
            normalized.put(familyId, Map.copyOf(familyChanges));
        });
        return Map.copyOf(normalized);
    }

    /**
     * Looks up the setting only to fetch its registry default, then saves that default through
     * setValue like any other change, so validation and the auto-enable rule apply to it as well.
     */
    public ConfigSnapshot resetValue(String familyId, String settingId) {
        FamilyDefinition family = registry.find(familyId)
                .orElseThrow(() -> new IllegalArgumentException("Unknown family: " + familyId));
        SettingDefinition setting = family.settings().stream()
                .filter(candidate -> candidate.id().equals(settingId))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException(
                        "Unknown setting: " + familyId + "." + settingId));
        return setValue(familyId, settingId, setting.defaultValue());
    }

    /**
     * Loads one category file into values and sources, and repairs the file on disk where that is
     * possible.
     */
    private void loadCategory(ConfigCategory category,
                              Map<String, Map<String, JsonElement>> values,
                              Map<String, String> sources,
                              List<ValidationIssue> issues) throws IOException {
        Path file = rootDirectory.resolve(category.fileName() + ".json");
        // A missing file is created with defaults first, so the rest of the method always has a
        // file to read and back up.
        if (!Files.exists(file)) atomicWrite(file, GSON.toJson(defaultCategory(category)));

        boolean readable = true;
        JsonObject root;
        try {
            root = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), JsonObject.class);
            // Gson returns null for an empty document, which is handled like a parse error.
            if (root == null) throw new JsonParseException("file is empty");
        } catch (RuntimeException exception) {
            // On unreadable JSON the method continues with in-memory defaults. Those carry the
            // current schemaVersion and readable is false, so nothing is written back and the
            // broken file stays on disk for the user to fix.
            readable = false;
            issues.add(new ValidationIssue(file.toString(), "*", "*", "invalid JSON: " + exception.getMessage()));
            root = defaultCategory(category);
        }

        int schemaVersion = readSchemaVersion(root);
        boolean writeBack = false;
        if (schemaVersion < SCHEMA_VERSION) {
            // Example: data.json at schema 0 is copied once to data.json.schema0.bak; an existing
            // backup is never overwritten.
            Path backup = file.resolveSibling(file.getFileName() + ".schema" + schemaVersion + ".bak");
            if (!Files.exists(backup)) Files.copy(file, backup);
            root.addProperty("schemaVersion", SCHEMA_VERSION);
            writeBack = true;
        } else if (schemaVersion > SCHEMA_VERSION) {
            // Newer files are still read, but they are neither merged nor rewritten, so their
            // contents stay as written.
            issues.add(new ValidationIssue(file.toString(), "*", "schemaVersion",
                    "schema " + schemaVersion + " is newer than supported " + SCHEMA_VERSION));
        }

        // Missing keys are filled in only for files that parsed and are not newer than this
        // schema; the file is rewritten only if migration or merging changed something.
        if (readable && schemaVersion <= SCHEMA_VERSION && mergeMissingDefaults(root, category)) writeBack = true;
        if (writeBack) atomicWrite(file, GSON.toJson(root));

        // A families or family entry that is not a JSON object is read as empty, so every setting
        // under it falls back to its default.
        JsonObject families = root.has("families") && root.get("families").isJsonObject()
                ? root.getAsJsonObject("families") : new JsonObject();
        for (FamilyDefinition family : registry.category(category)) {
            JsonObject configured = families.has(family.id()) && families.get(family.id()).isJsonObject()
                    ? families.getAsJsonObject(family.id()) : new JsonObject();
            Map<String, JsonElement> familyValues = new LinkedHashMap<>();
            for (SettingDefinition setting : family.settings()) {
                JsonElement candidate = JsonPaths.get(configured, setting.id());
                // Each setting gets a source tag: DEFAULT when absent, DEFAULT_INVALID_FALLBACK
                // when present but rejected, and GLOBAL when accepted;
                // ConfigSnapshot.effectiveValue relies on the DEFAULT prefix.
                if (candidate == null) {
                    candidate = setting.defaultValue();
                    sources.put(key(family.id(), setting.id()), "DEFAULT");
                } else {
                    String error = SettingValidator.validate(setting, candidate);
                    if (error != null) {
                        issues.add(new ValidationIssue(file.toString(), family.id(), setting.id(),
                                error + "; using safe default at runtime"));
                        candidate = setting.defaultValue();
                        sources.put(key(family.id(), setting.id()), "DEFAULT_INVALID_FALLBACK");
                    } else {
                        sources.put(key(family.id(), setting.id()), "GLOBAL");
                    }
                }
                // Deep-copied so the snapshot shares no elements with the parsed document or the
                // registry default.
                familyValues.put(setting.id(), candidate.deepCopy());
            }
            values.put(family.id(), familyValues);
        }
    }

    /**
     * Adds the category name, the families object, any missing family object and any missing
     * setting default to root, and returns whether anything was added. Entries of the wrong JSON
     * type are left as written rather than replaced.
     */
    private boolean mergeMissingDefaults(JsonObject root, ConfigCategory category) {
        boolean changed = false;
        if (!root.has("category")) {
            root.addProperty("category", category.fileName());
            changed = true;
        }
        JsonObject families;
        if (!root.has("families")) {
            families = new JsonObject();
            root.add("families", families);
            changed = true;
        } else if (root.get("families").isJsonObject()) {
            families = root.getAsJsonObject("families");
        } else {
            return changed;
        }
        for (FamilyDefinition family : registry.category(category)) {
            JsonObject configured;
            if (!families.has(family.id())) {
                configured = new JsonObject();
                families.add(family.id(), configured);
                changed = true;
            } else if (families.get(family.id()).isJsonObject()) {
                configured = families.getAsJsonObject(family.id());
            } else {
                continue;
            }
            for (SettingDefinition setting : family.settings()) {
                if (JsonPaths.get(configured, setting.id()) == null) {
                    JsonPaths.put(configured, setting.id(), setting.defaultValue());
                    changed = true;
                }
            }
        }
        return changed;
    }

    /**
     * Lays one profile family over the global values. Unknown families and invalid values are
     * recorded as issues against profiles/<name>.json and skipped, which leaves the global or
     * default value in place; settings the profile omits are untouched.
     */
    private void applyProfile(String profileName, String familyId, JsonObject overrides,
                              Map<String, Map<String, JsonElement>> values,
                              Map<String, String> sources, List<ValidationIssue> issues) {
        FamilyDefinition family = registry.find(familyId).orElse(null);
        if (family == null) {
            issues.add(new ValidationIssue("profiles/" + profileName + ".json", familyId, "*", "unknown family"));
            return;
        }
        Map<String, JsonElement> familyValues = values.get(familyId);
        for (SettingDefinition setting : family.settings()) {
            JsonElement candidate = JsonPaths.get(overrides, setting.id());
            if (candidate == null) continue;
            String error = SettingValidator.validate(setting, candidate);
            if (error != null) {
                issues.add(new ValidationIssue("profiles/" + profileName + ".json",
                        familyId, setting.id(), error));
                continue;
            }
            familyValues.put(setting.id(), candidate.deepCopy());
            // The source becomes PROFILE:<name>, for example PROFILE:default, which effectiveValue
            // treats as a configured global value.
            sources.put(key(familyId, setting.id()), "PROFILE:" + profileName);
        }
    }

    /**
     * Builds the full default document for a category: the current schema version, the category
     * name and every family's settings at their defaults. It is used to create missing files and
     * as the in-memory replacement for unreadable ones.
     */
    private JsonObject defaultCategory(ConfigCategory category) {
        JsonObject root = new JsonObject();
        root.addProperty("schemaVersion", SCHEMA_VERSION);
        root.addProperty("category", category.fileName());
        JsonObject families = new JsonObject();
        for (FamilyDefinition family : registry.category(category)) {
            JsonObject settings = new JsonObject();
            for (SettingDefinition setting : family.settings())
                JsonPaths.put(settings, setting.id(), setting.defaultValue());
            families.add(family.id(), settings);
        }
        root.add("families", families);
        return root;
    }

    /**
     * Rewrites registry.json on every reload with the schema version and every registered family
     * definition serialized by Gson; familyCount here counts all registered families.
     */
    private void writeRegistryDocumentation() throws IOException {
        Path file = rootDirectory.resolve("registry.json");
        JsonObject root = new JsonObject();
        root.addProperty("schemaVersion", SCHEMA_VERSION);
        root.addProperty("targetMinecraft", "1.21.1");
        root.addProperty("targetCobblemon", "1.7.3");
        root.addProperty("familyCount", registry.families().size());
        root.add("families", GSON.toJsonTree(registry.families()));
        atomicWrite(file, GSON.toJson(root));
    }

    /**
     * A missing or non-integer schemaVersion, such as "one" or an object, reads as 0, which sends
     * the file through the migration path.
     */
    private static int readSchemaVersion(JsonObject root) {
        try { return root.has("schemaVersion") ? root.get("schemaVersion").getAsInt() : 0; }
        catch (RuntimeException exception) { return 0; }
    }

    /**
     * Freezes both map levels, but the JsonElement values stay mutable, which is why
     * ConfigSnapshot.value hands out deep copies.
     */
    private static Map<String, Map<String, JsonElement>> freeze(Map<String, Map<String, JsonElement>> source) {
        Map<String, Map<String, JsonElement>> result = new LinkedHashMap<>();
        source.forEach((family, settings) -> result.put(family, Map.copyOf(settings)));
        return Map.copyOf(result);
    }

    /**
     * Example: key("spawn", "rate") gives "spawn.rate", the same key format ConfigSnapshot.source
     * looks up.
     */
    private static String key(String familyId, String settingId) { return familyId + "." + settingId; }

    /**
     * The temporary file is created in the destination's own directory with the destination's name
     * as prefix and .tmp as suffix, so the move stays on one file system. A trailing line
     * separator is appended to the content. When the file system refuses an atomic move, a plain
     * replacing move is used instead.
     */
    static void atomicWrite(Path destination, String content) throws IOException {
        Files.createDirectories(destination.getParent());
        Path temporary = Files.createTempFile(destination.getParent(),
                destination.getFileName().toString(), ".tmp");
        Files.writeString(temporary, content + System.lineSeparator(), StandardCharsets.UTF_8);
        try {
            Files.move(temporary, destination, StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException exception) {
            Files.move(temporary, destination, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
