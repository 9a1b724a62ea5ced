/*
 * Decodes the server's config-screen JSON into a snapshot and answers per-setting lookups from it.
 * The values object holds one object per family and is read with JsonPaths, so dotted setting ids
 * reach nested objects; sources is a flat object keyed by "family.setting".
 */
package com.sellenex.cobblemonexpandedconfigs.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sellenex.cobblemonexpandedconfigs.config.JsonPaths;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/** The config as the server sent it to the screen (see ConfigPacketHandler.payloadFor). */
public record ClientConfigState(boolean editable, String activeProfile, List<String> profiles,
                                JsonObject values, JsonObject sources, int issueCount) {

    public static ClientConfigState parse(String payload) {
        JsonObject root = JsonParser.parseString(payload).getAsJsonObject();
        List<String> profiles = new ArrayList<>();
        // A missing profiles array throws here, and each element must be a JSON string.
        root.getAsJsonArray("profiles").forEach(profile -> profiles.add(profile.getAsString()));
        // Only the size of the issues array is kept, not its entries.
        return new ClientConfigState(
                root.get("editable").getAsBoolean(),
                root.get("activeProfile").getAsString(),
                List.copyOf(profiles),
                root.getAsJsonObject("values"),
                root.getAsJsonObject("sources"),
                root.getAsJsonArray("issues").size());
    }

    public Optional<JsonElement> value(String familyId, String settingId) {
        JsonElement family = values.get(familyId);
        // Returns a deep copy, so an editor that changes the result leaves the snapshot untouched.
        return family != null && family.isJsonObject()
                ? Optional.ofNullable(JsonPaths.get(family.getAsJsonObject(), settingId)).map(JsonElement::deepCopy)
                : Optional.empty();
    }

    public String source(String familyId, String settingId) {
        JsonElement source = sources.get(familyId + "." + settingId);
        // A setting with no recorded source reports DEFAULT.
        return source == null ? "DEFAULT" : source.getAsString();
    }
}
