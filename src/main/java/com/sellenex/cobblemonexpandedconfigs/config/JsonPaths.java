/*
 * get walks a dotted id one segment at a time, and put creates the objects it walks through. For
 * example, put(o, "a.b", v) followed by get(o, "a.b") returns v.
 */
package com.sellenex.cobblemonexpandedconfigs.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Reads and writes setting ids in JSON objects; a dotted id such as {@code cec.set} is stored as nested objects. */
public final class JsonPaths {
    private JsonPaths() {
    }

    public static JsonElement get(JsonObject object, String id) {
        JsonElement current = object;
        for (String part : id.split("\\.")) {
            // A missing or non-object step on the way yields null rather than throwing.
            if (current == null || !current.isJsonObject()) {
                return null;
            }
            current = current.getAsJsonObject().get(part);
        }
        return current;
    }

    public static void put(JsonObject object, String id, JsonElement value) {
        String[] parts = id.split("\\.");
        JsonObject current = object;
        for (int index = 0; index < parts.length - 1; index++) {
            JsonElement child = current.get(parts[index]);
            // A non-object already at an intermediate step is replaced and its old value is lost:
            // with {"a":3}, putting "a.b" gives {"a":{"b":value}}.
            if (child == null || !child.isJsonObject()) {
                child = new JsonObject();
                current.add(parts[index], child);
            }
            current = child.getAsJsonObject();
        }
        current.add(parts[parts.length - 1], value);
    }
}
