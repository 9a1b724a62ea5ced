/*
 * Holds one override file's settings for one family at one layer and selector, keyed by setting
 * id; layer and selector must be non-null.
 */
package com.sellenex.cobblemonexpandedconfigs.config;

import com.google.gson.JsonElement;

import java.util.Map;
import java.util.Objects;

public record OverrideRule(ConfigLayer layer, String selector, Map<String, JsonElement> values) {
    public OverrideRule {
        Objects.requireNonNull(layer, "layer");
        Objects.requireNonNull(selector, "selector");
        values = Map.copyOf(values);
    }
}
