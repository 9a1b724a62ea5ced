/*
 * Picks the effective JSON value of one setting. The highest-priority override rule wins if the
 * context holds its layer selector and the rule sets the setting. Otherwise the global value is
 * used, and failing that the default. The result records which layer and selector supplied the
 * value.
 */
package com.sellenex.cobblemonexpandedconfigs.config;

import com.google.gson.JsonElement;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class LayeredValueResolver {
    public record Context(Map<ConfigLayer, Set<String>> selectors) {
        public Context {
            selectors = Map.copyOf(selectors);
        }

        /**
         * A rule applies only when the context lists its exact selector under the rule's own
         * layer; layers absent from the context match nothing.
         */
        boolean matches(OverrideRule rule) {
            return selectors.getOrDefault(rule.layer(), Set.of()).contains(rule.selector());
        }
    }

    public record ResolvedValue(JsonElement value, ConfigLayer layer, String selector) {
        public ResolvedValue {
            // The deep copy keeps callers from mutating the stored rule, global or default JSON
            // through the result.
            value = value.deepCopy();
        }
    }

    private LayeredValueResolver() {
    }

    public static ResolvedValue resolve(
        JsonElement defaultValue,
        JsonElement globalValue,
        String settingId,
        Context context,
        List<OverrideRule> compiledRules
    ) {
        Optional<OverrideRule> winner = compiledRules.stream()
            .filter(context::matches)
            .filter(rule -> rule.values().containsKey(settingId))
            .max(Comparator.comparingInt(rule -> rule.layer().priority()));
        if (winner.isPresent()) {
            OverrideRule rule = winner.get();
            return new ResolvedValue(rule.values().get(settingId), rule.layer(), rule.selector());
        }
        if (globalValue != null) {
            return new ResolvedValue(globalValue, ConfigLayer.GLOBAL, "global");
        }
        return new ResolvedValue(defaultValue, ConfigLayer.DEFAULT, "default");
    }
}
