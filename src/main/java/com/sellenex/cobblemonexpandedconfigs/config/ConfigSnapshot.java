/*
 * Holds the read-only result of one ConfigManager reload: per-family setting values, the source
 * tag of each value, validation issues, the active profile name and override rules per family.
 * Value readers get deep copies, so callers cannot alter the stored elements through them.
 * effectiveValue combines the stored values with the override rules through LayeredValueResolver,
 * and toClientPayload turns the same data into one JSON object.
 */
package com.sellenex.cobblemonexpandedconfigs.config;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class ConfigSnapshot {
    private final Map<String, Map<String, JsonElement>> values;
    private final Map<String, String> sources;
    private final List<ValidationIssue> issues;
    private final String activeProfile;
    private final Map<String, List<OverrideRule>> overrideRules;

    /**
     * Only issues is copied here; the other maps are stored as passed, and ConfigManager passes
     * already-frozen values and sources.
     */
    ConfigSnapshot(Map<String, Map<String, JsonElement>> values,
                   Map<String, String> sources,
                   List<ValidationIssue> issues,
                   String activeProfile,
                   Map<String, List<OverrideRule>> overrideRules) {
        this.values = values;
        this.sources = sources;
        this.issues = List.copyOf(issues);
        this.activeProfile = activeProfile;
        this.overrideRules = overrideRules;
    }

    /**
     * Returns a deep copy because the frozen maps still hold mutable JsonElements; the result is
     * empty when the family or setting is unknown.
     */
    public Optional<JsonElement> value(String familyId, String settingId) {
        Map<String, JsonElement> family = values.get(familyId);
        if (family == null || !family.containsKey(settingId)) return Optional.empty();
        return Optional.of(family.get(settingId).deepCopy());
    }

    /**
     * The typed getters throw NoSuchElementException for an unknown family or setting, and Gson
     * throws when the stored element is not of the requested kind.
     */
    public boolean booleanValue(String familyId, String settingId) {
        return value(familyId, settingId).orElseThrow().getAsBoolean();
    }

    public int integerValue(String familyId, String settingId) {
        return value(familyId, settingId).orElseThrow().getAsInt();
    }

    public double decimalValue(String familyId, String settingId) {
        return value(familyId, settingId).orElseThrow().getAsDouble();
    }

    public String textValue(String familyId, String settingId) {
        return value(familyId, settingId).orElseThrow().getAsString();
    }

    /**
     * Missing entries report DEFAULT, the same tag used for settings absent from the file.
     */
    public String source(String familyId, String settingId) {
        return sources.getOrDefault(familyId + "." + settingId, "DEFAULT");
    }

    public List<ValidationIssue> issues() { return issues; }
    public String activeProfile() { return activeProfile; }

    public LayeredValueResolver.ResolvedValue effectiveValue(
            String familyId,
            SettingDefinition setting,
            LayeredValueResolver.Context context) {
        // Both DEFAULT and DEFAULT_INVALID_FALLBACK start with DEFAULT, so a value that came only
        // from the registry is passed as null and the resolver sees no global layer; GLOBAL and
        // PROFILE values are passed on. Families without override rules get an empty list.
        JsonElement global = source(familyId, setting.id()).startsWith("DEFAULT")
                ? null : value(familyId, setting.id()).orElse(null);
        return LayeredValueResolver.resolve(
                setting.defaultValue(), global, setting.id(), context,
                overrideRules.getOrDefault(familyId, List.of()));
    }

    /** Serializes the values, sources and validation issues into a client payload. */
    public JsonObject toClientPayload(boolean editable) {
        // editable is passed through unchanged for the client to read.
        JsonObject payload = new JsonObject();
        payload.addProperty("schemaVersion", ConfigManager.SCHEMA_VERSION);
        payload.addProperty("activeProfile", activeProfile);
        payload.addProperty("editable", editable);

        JsonObject serializedValues = new JsonObject();
        values.forEach((familyId, settings) -> {
            JsonObject family = new JsonObject();
            // Settings are placed with JsonPaths.put, the same call ConfigManager uses to write
            // family objects into category files.
            settings.forEach((settingId, value) ->
                    JsonPaths.put(family, settingId, value.deepCopy()));
            serializedValues.add(familyId, family);
        });
        payload.add("values", serializedValues);

        JsonObject serializedSources = new JsonObject();
        // Sources stay flat, keyed as family.setting.
        sources.forEach(serializedSources::addProperty);
        payload.add("sources", serializedSources);

        JsonArray serializedIssues = new JsonArray();
        for (ValidationIssue issue : issues) {
            JsonObject value = new JsonObject();
            value.addProperty("file", issue.file());
            value.addProperty("family", issue.familyId());
            value.addProperty("setting", issue.settingId());
            value.addProperty("message", issue.message());
            serializedIssues.add(value);
        }
        payload.add("issues", serializedIssues);
        return payload;
    }
}
