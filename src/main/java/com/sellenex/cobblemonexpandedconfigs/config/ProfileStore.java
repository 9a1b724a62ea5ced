/*
 * Keeps rule profiles as JSON files in one directory. Each file holds a schema version, a name, an
 * optional parent name and an "overrides" object keyed by family. The management operations check
 * names with ProfileNameValidator and write through ConfigManager.atomicWrite. Resolution follows
 * the parent chain depth-first, so each ancestor's families reach the consumer before the child's
 * own. resolved merges those families into one object, and compare counts the leaf paths that
 * differ between two resolved profiles. Exports and imports go through an "exports" directory next
 * to the profiles directory.
 */
package com.sellenex.cobblemonexpandedconfigs.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

/** Profile storage, inheritance and import/export. */
final class ProfileStore {
    /**
     * serializeNulls keeps an explicit "parent": null in root profiles, and disableHtmlEscaping
     * writes characters such as < and = literally rather than as unicode escapes.
     */
    private static final Gson GSON =
            new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting().create();
    private final Path profilesDirectory;

    ProfileStore(Path profilesDirectory) {
        this.profilesDirectory = profilesDirectory;
    }

    /**
     * The order matters only in that "default" is created first. createIfMissing does not check
     * that a parent exists, and it leaves existing files untouched, so edited built-ins keep their
     * changes.
     */
    void createBuiltIns() throws IOException {
        Files.createDirectories(profilesDirectory);
        createIfMissing("default", null);
        createIfMissing("casual", "default");
        createIfMissing("competitive", "default");
        createIfMissing("hardcore", "default");
    }

    /**
     * Returns the sorted base names of regular ".json" files, or an empty list if the directory
     * does not exist. The names are not validated here, so callers that go on to read each entry
     * filter them with safeName first.
     */
    List<String> list() {
        if (!Files.isDirectory(profilesDirectory)) {
            return List.of();
        }
        try (Stream<Path> files = Files.list(profilesDirectory)) {
            return files.filter(Files::isRegularFile)
                    .map(path -> path.getFileName().toString())
                    .filter(name -> name.endsWith(".json"))
                    .map(name -> name.substring(0, name.length() - ".json".length()))
                    .sorted()
                    .toList();
        } catch (IOException exception) {
            throw new IllegalStateException("Unable to list profiles", exception);
        }
    }

    void create(String name, String parent) {
        requireSafeName(name);
        // Rejects names that differ only in case, so "Casual" is refused while "casual" exists.
        if (list().stream().anyMatch(existing -> existing.equalsIgnoreCase(name))) {
            throw new IllegalArgumentException("Profile already exists: " + name);
        }
        // A null parent creates a root profile. A named parent must already exist when the child
        // is created.
        if (parent != null) {
            requireSafeName(parent);
            requireExisting(parent);
        }
        Path destination = profilePath(name);
        // This catches entries that list skips but that still occupy the path, such as a directory
        // named "name.json".
        if (Files.exists(destination)) {
            throw new IllegalArgumentException("Profile already exists: " + name);
        }
        try {
            createIfMissing(name, parent);
        } catch (IOException exception) {
            throw new IllegalStateException("Unable to create profile " + name, exception);
        }
    }

    /**
     * Copies the source JSON as it is, including its parent and overrides, and changes only the
     * "name" field.
     */
    void duplicate(String source, String destinationName) {
        requireExisting(source);
        requireSafeName(destinationName);
        Path destination = profilePath(destinationName);
        if (Files.exists(destination)) {
            throw new IllegalArgumentException("Profile already exists: " + destinationName);
        }
        JsonObject copy = read(source);
        copy.addProperty("name", destinationName);
        try {
            ConfigManager.atomicWrite(destination, GSON.toJson(copy));
        } catch (IOException exception) {
            throw new IllegalStateException("Unable to duplicate profile", exception);
        }
    }

    /**
     * Writes the new file before deleting the old one, so a failed write leaves the source in
     * place. It then repoints every profile whose parent was the old name. For example, renaming
     * "pvp" to "arena" turns "parent": "pvp" into "parent": "arena". Grandchildren need no change
     * because they name the child, not the renamed profile.
     */
    void rename(String source, String destinationName) {
        requireExisting(source);
        requireSafeName(destinationName);
        if (isBuiltIn(source)) {
            throw new IllegalArgumentException("Built-in profiles cannot be renamed");
        }
        Path destination = profilePath(destinationName);
        if (Files.exists(destination)) {
            throw new IllegalArgumentException("Profile already exists: " + destinationName);
        }
        JsonObject profile = read(source);
        profile.addProperty("name", destinationName);
        try {
            ConfigManager.atomicWrite(destination, GSON.toJson(profile));
            Files.delete(profilePath(source));
            // The safeName filter stops a listed file with an invalid name from making read throw
            // and abort the reparenting partway through.
            for (String child : list().stream().filter(ProfileStore::safeName).toList()) {
                JsonObject candidate = read(child);
                if (candidate.has("parent") && !candidate.get("parent").isJsonNull()
                        && candidate.get("parent").getAsString().equals(source)) {
                    candidate.addProperty("parent", destinationName);
                    ConfigManager.atomicWrite(profilePath(child), GSON.toJson(candidate));
                }
            }
        } catch (IOException exception) {
            throw new IllegalStateException("Unable to rename profile", exception);
        }
    }

    /**
     * Deletion is refused while any profile names this one as its parent, so resolution does not
     * run into a deleted parent. Checking direct children is enough because deeper descendants
     * point at those children.
     */
    void delete(String name) {
        requireExisting(name);
        if (isBuiltIn(name)) {
            throw new IllegalArgumentException("Built-in profiles cannot be deleted");
        }
        for (String candidate : list().stream().filter(ProfileStore::safeName).toList()) {
            JsonObject child = read(candidate);
            if (child.has("parent") && !child.get("parent").isJsonNull()
                    && child.get("parent").getAsString().equals(name)) {
                throw new IllegalArgumentException(
                        "Profile is inherited by " + candidate + "; reparent it first");
            }
        }
        try {
            Files.delete(profilePath(name));
        } catch (IOException exception) {
            throw new IllegalStateException("Unable to delete profile " + name, exception);
        }
    }

    /**
     * Copies the file byte for byte to exports/<name>.json, replaces any earlier export of the
     * same name, and returns that path.
     */
    Path exportProfile(String name) {
        requireExisting(name);
        Path exports = profilesDirectory.getParent().resolve("exports");
        Path destination = exports.resolve(name + ".json");
        try {
            Files.createDirectories(exports);
            Files.copy(profilePath(name), destination, StandardCopyOption.REPLACE_EXISTING);
            return destination;
        } catch (IOException exception) {
            throw new IllegalStateException("Unable to export profile " + name, exception);
        }
    }

    /**
     * There is no existence check on the destination profile here. The imported parent is only
     * name-checked, so a missing parent shows up later as an issue from apply.
     */
    void importProfile(String name) {
        requireSafeName(name);
        Path source = profilesDirectory.getParent().resolve("exports").resolve(name + ".json");
        if (!Files.isRegularFile(source)) {
            throw new IllegalArgumentException("No exported profile found at " + source);
        }
        try {
            // fromJson returns null for an empty file, and validateImported rejects that.
            // Malformed JSON raises an unchecked Gson exception that is not wrapped here.
            JsonObject imported = GSON.fromJson(Files.readString(source), JsonObject.class);
            validateImported(name, imported);
            ConfigManager.atomicWrite(profilePath(name), GSON.toJson(imported));
        } catch (IOException exception) {
            throw new IllegalStateException("Unable to import profile " + name, exception);
        }
    }

    /**
     * Counts the union of dotted leaf paths whose values differ. For example, {a:{x:1}} against
     * {a:{x:2,y:3}} gives the paths a.x and a.y, which is 2 differences. A key that is an object
     * on one side and a primitive on the other counts once for each leaf path involved.
     */
    int compare(String first, String second) {
        JsonObject left = resolved(first);
        JsonObject right = resolved(second);
        Set<String> paths = new HashSet<>();
        collectPaths("", left, paths);
        collectPaths("", right, paths);
        int differences = 0;
        for (String path : paths) {
            JsonElement leftValue = getPath(left, path);
            JsonElement rightValue = getPath(right, path);
            // Each path came from at least one side, so a null here means the key is absent on
            // that side, and that counts as a difference.
            if (leftValue == null ? rightValue != null : !leftValue.equals(rightValue)) {
                differences++;
            }
        }
        return differences;
    }

    /**
     * Because ancestors are applied first, the child's values win. For example, default
     * {battle:{level:50}} plus child {battle:{exp:2}} gives {battle:{level:50,exp:2}}. Only the
     * first collected issue is reported.
     */
    JsonObject resolved(String name) {
        JsonObject result = new JsonObject();
        List<ValidationIssue> issues = new ArrayList<>();
        apply(name, (family, overrides) -> {
            // Reusing the family object already in the result lets later profiles deep-merge into
            // it instead of replacing the whole family.
            JsonObject destination = result.has(family)
                    ? result.getAsJsonObject(family) : new JsonObject();
            merge(destination, overrides);
            result.add(family, destination);
        }, issues);
        if (!issues.isEmpty()) {
            throw new IllegalArgumentException(issues.get(0).message());
        }
        return result;
    }

    /**
     * Each top-level call gets a fresh visited set, so separate resolutions do not affect each
     * other.
     */
    void apply(String profileName, BiConsumer<String, JsonObject> consumer, List<ValidationIssue> issues) {
        apply(profileName, consumer, issues, new HashSet<>());
    }

    private void apply(String profileName, BiConsumer<String, JsonObject> consumer, List<ValidationIssue> issues,
                       Set<String> visited) {
        // visited records every name on the current chain, so a chain such as a→b→a fails when "a"
        // is reached the second time.
        if (!safeName(profileName) || !visited.add(profileName)) {
            issues.add(new ValidationIssue("profiles/" + profileName + ".json", "runtime_rule_profiles", "active_profile", "invalid profile name or inheritance cycle"));
            return;
        }
        Path file = profilesDirectory.resolve(profileName + ".json");
        // A missing file is recorded as an issue, not thrown. The caller still applies its own
        // overrides after this returns, so a missing parent only drops that parent's contribution.
        if (!Files.isRegularFile(file)) {
            issues.add(new ValidationIssue(file.toString(), "runtime_rule_profiles", "active_profile", "profile does not exist"));
            return;
        }
        try {
            // An empty file parses to null, and it is turned into an exception so that it reaches
            // the same catch and issue format.
            JsonObject profile = GSON.fromJson(Files.readString(file), JsonObject.class);
            if (profile == null) {
                throw new IllegalArgumentException("empty profile");
            }
            JsonElement parent = profile.get("parent");
            // A blank parent string counts as no parent. A parent that is not a primitive makes
            // getAsString throw, and the catch below records that.
            if (parent != null && !parent.isJsonNull() && !parent.getAsString().isBlank()) {
                apply(parent.getAsString(), consumer, issues, visited);
            }
            // Missing or non-object overrides are treated as empty, and family entries that are
            // not objects are skipped.
            JsonObject overrides = profile.has("overrides")
                    && profile.get("overrides").isJsonObject()
                    ? profile.getAsJsonObject("overrides") : new JsonObject();
            overrides.entrySet().forEach(entry -> {
                if (entry.getValue().isJsonObject()) {
                    consumer.accept(entry.getKey(), entry.getValue().getAsJsonObject());
                }
            });
        } catch (RuntimeException | IOException exception) {
            issues.add(new ValidationIssue(file.toString(), "runtime_rule_profiles", "active_profile", "cannot load profile: " + exception.getMessage()));
        }
    }

    /**
     * Does nothing if the file exists, so built-ins created on an earlier run keep their contents.
     */
    private void createIfMissing(String name, String parent) throws IOException {
        Path file = profilesDirectory.resolve(name + ".json");
        if (Files.exists(file)) {
            return;
        }
        JsonObject root = new JsonObject();
        root.addProperty("schemaVersion", ConfigManager.SCHEMA_VERSION);
        root.addProperty("name", name);
        if (parent == null) {
            root.add("parent", JsonNull.INSTANCE);
        } else {
            root.addProperty("parent", parent);
        }
        root.add("overrides", new JsonObject());
        ConfigManager.atomicWrite(file, GSON.toJson(root));
    }

    /**
     * requireExisting runs first, so an unsafe name is rejected before any file is read.
     */
    private JsonObject read(String name) {
        requireExisting(name);
        try {
            JsonObject result = GSON.fromJson(Files.readString(profilePath(name)), JsonObject.class);
            if (result == null) {
                throw new IllegalArgumentException("Profile is empty: " + name);
            }
            return result;
        } catch (IOException exception) {
            throw new IllegalStateException("Unable to read profile " + name, exception);
        }
    }

    private void requireExisting(String name) {
        requireSafeName(name);
        if (!Files.isRegularFile(profilePath(name))) {
            throw new IllegalArgumentException("Unknown profile: " + name);
        }
    }

    private Path profilePath(String name) {
        return profilesDirectory.resolve(name + ".json");
    }

    /**
     * ProfileNameValidator.problem returns null for an acceptable name and a message otherwise.
     * The message becomes the exception text.
     */
    private static void requireSafeName(String name) {
        String problem = ProfileNameValidator.problem(name);
        if (problem != null) {
            throw new IllegalArgumentException(problem);
        }
    }

    /**
     * The match is case-sensitive against these four fixed names.
     */
    private static boolean isBuiltIn(String name) {
        return Set.of("default", "casual", "competitive", "hardcore").contains(name);
    }

    /**
     * Changes the object in place. The file's own name field is overwritten by the import name,
     * and the schema version is stamped with the current value.
     */
    private static void validateImported(String name, JsonObject imported) {
        if (imported == null || !imported.has("overrides") || !imported.get("overrides").isJsonObject()) {
            throw new IllegalArgumentException("Imported profile has no overrides object");
        }
        imported.addProperty("schemaVersion", ConfigManager.SCHEMA_VERSION);
        imported.addProperty("name", name);
        if (imported.has("parent") && !imported.get("parent").isJsonNull()) {
            requireSafeName(imported.get("parent").getAsString());
        }
    }

    /**
     * Nested objects merge recursively only when both sides are objects. Anything else replaces
     * the destination value whole, including arrays and nulls. For example, {a:{x:1}} merged with
     * {a:{y:2},b:[1]} gives {a:{x:1,y:2},b:[1]}. deepCopy keeps the result separate from the
     * parsed profile tree.
     */
    private static void merge(JsonObject destination, JsonObject source) {
        for (Map.Entry<String, JsonElement> entry : source.entrySet()) {
            if (entry.getValue().isJsonObject() && destination.has(entry.getKey())
                    && destination.get(entry.getKey()).isJsonObject()) {
                merge(destination.getAsJsonObject(entry.getKey()), entry.getValue().getAsJsonObject());
            } else {
                destination.add(entry.getKey(), entry.getValue().deepCopy());
            }
        }
    }

    /**
     * Records only leaf paths, so an empty object adds nothing and two profiles that differ only
     * by an empty family compare equal.
     */
    private static void collectPaths(String prefix, JsonObject object, Set<String> output) {
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            String path = prefix.isEmpty() ? entry.getKey() : prefix + "." + entry.getKey();
            if (entry.getValue().isJsonObject()) {
                collectPaths(path, entry.getValue().getAsJsonObject(), output);
            } else {
                output.add(path);
            }
        }
    }

    /**
     * Returns null once a segment is absent or the walk reaches a non-object before the path ends.
     */
    private static JsonElement getPath(JsonObject root, String path) {
        JsonElement current = root;
        for (String part : path.split("\\.")) {
            if (!current.isJsonObject()) {
                return null;
            }
            current = current.getAsJsonObject().get(part);
            if (current == null) {
                return null;
            }
        }
        return current;
    }

    /**
     * This boolean form of requireSafeName is used to filter listed names where throwing is not
     * wanted.
     */
    private static boolean safeName(String name) {
        return ProfileNameValidator.problem(name) == null;
    }
}
