/*
 * Tests two value rules that need no files or manager. SettingValidator.validate returns null for
 * an acceptable JSON value and a message otherwise. LayeredValueResolver.resolve picks a value
 * from override rules matched against a context, then falls back to the global value, then to the
 * default. Each resolution reports which layer and selector supplied the value.
 */
package com.sellenex.cobblemonexpandedconfigs.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

final class ValueRulesTest {
    private static final String ID = "speed";
    private static final Gson GSON = new Gson();

    private static String check(SettingDefinition setting, Object value) {
        // Plain Java values are converted through Gson. JsonElements such as a NaN primitive or
        // JsonNull are passed as they are.
        return SettingValidator.validate(setting, value instanceof JsonElement json ? json : GSON.toJsonTree(value));
    }

    @Test
    void validatorChecksEachValueType() {
        SettingDefinition bool = SettingDefinition.bool("flag", false, "");
        assertNull(check(bool, true));
        assertEquals("expected a boolean", check(bool, "true"));

        SettingDefinition integer = SettingDefinition.integer("level", 4, 0, 4, "");
        assertNull(check(integer, 0));
        // A whole number written as 4.0 counts as an integer, but 2.5 does not. Bounds are
        // inclusive and printed as doubles, so 5 is reported as 5.0.
        assertNull(check(integer, 4.0));
        assertEquals("expected a whole number", check(integer, 2.5));
        assertEquals("value 5.0 is above maximum 4.0", check(integer, 5));
        assertEquals("value -1.0 is below minimum 0.0", check(integer, -1));
        // A numeric string is not converted to a number.
        assertEquals("expected a number", check(integer, "3"));

        SettingDefinition decimal = SettingDefinition.decimal("scale", ValueType.MULTIPLIER, 1.0, 0.1, 25.0, "");
        // Both decimal bounds are inclusive: 0.1 and 25 pass, while 0.09 and 25.5 fail.
        assertNull(check(decimal, 0.1));
        assertNull(check(decimal, 25));
        assertEquals("value 0.09 is below minimum 0.1", check(decimal, 0.09));
        assertEquals("value 25.5 is above maximum 25.0", check(decimal, 25.5));
        assertEquals("number must be finite", check(decimal, new JsonPrimitive(Double.NaN)));

        SettingDefinition choice = SettingDefinition.enumeration("mode", "atomic", "", "atomic", "reload_safe_only");
        assertNull(check(choice, "reload_safe_only"));
        // Choices must match exactly, including case, and the message lists them in their declared
        // order.
        assertEquals("expected one of [atomic, reload_safe_only]", check(choice, "ATOMIC"));
        assertEquals("expected text", check(choice, 1));

        SettingDefinition text = SettingDefinition.text("name", "default", "");
        // Empty text is accepted, because only the JSON type is checked.
        assertNull(check(text, ""));
        assertEquals("expected text", check(text, false));
        assertEquals("expected text", check(text, new JsonObject()));

        SettingDefinition list = SettingDefinition.list("species", ValueType.SPECIES, List.of(), "");
        SettingDefinition weighted = SettingDefinition.list("weights", ValueType.WEIGHTED_LIST, List.of(), "");
        assertNull(check(list, new JsonArray()));
        // A weighted list accepts an object. A bare string is refused for a list.
        assertNull(check(weighted, new JsonObject()));
        assertEquals("expected an array or object", check(list, "cobblemon:pikachu"));

        // Java null and JSON null give the same message for all six of these types.
        for (SettingDefinition setting : List.of(bool, integer, decimal, choice, text, list)) {
            assertEquals("value is null", check(setting, JsonNull.INSTANCE));
            assertEquals("value is null", SettingValidator.validate(setting, null));
        }
    }

    @Test
    void higherLayersWinAmongMatchingRulesThenGlobalThenDefault() {
        // The FORM rule's selector matches, but it sets only "other", so it is skipped. The BIOME
        // rule reuses the world selector string but never matches, because the contexts have no
        // BIOME entry.
        List<OverrideRule> rules = List.of(
                rule(ConfigLayer.PLAYER, "alex", 9.0),
                rule(ConfigLayer.PLAYER, "bob", 8.0),
                new OverrideRule(ConfigLayer.FORM, "cobblemon:pikachu-alola", Map.of("other", new JsonPrimitive(1))),
                rule(ConfigLayer.SPECIES, "cobblemon:pikachu", 3.0),
                rule(ConfigLayer.WORLD, "minecraft:overworld", 2.0),
                rule(ConfigLayer.BIOME, "minecraft:overworld", 7.0));
        Map<ConfigLayer, Set<String>> selectors = Map.of(
                ConfigLayer.WORLD, Set.of("minecraft:overworld"),
                ConfigLayer.FORM, Set.of("cobblemon:pikachu-alola"),
                ConfigLayer.SPECIES, Set.of("cobblemon:pikachu"),
                ConfigLayer.PLAYER, Set.of("alex"));

        // For alex, PLAYER 9.0 beats the species and world rules.
        assertResolved(9.0, ConfigLayer.PLAYER, "alex", resolve(selectors, rules));
        Map<ConfigLayer, Set<String>> carol = new EnumMap<>(selectors);
        carol.put(ConfigLayer.PLAYER, Set.of("carol"));
        // carol has no player rule and the FORM rule lacks the key, so SPECIES supplies 3.0.
        assertResolved(3.0, ConfigLayer.SPECIES, "cobblemon:pikachu", resolve(carol, rules));
        // With only a world in context, WORLD gives 2.0, and the BIOME rule with the same selector
        // is ignored.
        assertResolved(2.0, ConfigLayer.WORLD, "minecraft:overworld",
                resolve(Map.of(ConfigLayer.WORLD, Set.of("minecraft:overworld")), rules));
        // eevee matches no rule, so the global 1.5 is returned with selector "global".
        assertResolved(1.5, ConfigLayer.GLOBAL, "global",
                resolve(Map.of(ConfigLayer.SPECIES, Set.of("cobblemon:eevee")), rules));
        // With a null global value and an empty context, the default 1.0 is returned with selector
        // "default".
        assertResolved(1.0, ConfigLayer.DEFAULT, "default", LayeredValueResolver.resolve(new JsonPrimitive(1.0), null,
                ID, new LayeredValueResolver.Context(Map.of()), rules));
    }

    private static OverrideRule rule(ConfigLayer layer, String selector, double value) {
        return new OverrideRule(layer, selector, Map.of(ID, new JsonPrimitive(value)));
    }

    private static LayeredValueResolver.ResolvedValue resolve(Map<ConfigLayer, Set<String>> selectors,
                                                              List<OverrideRule> rules) {
        // Default 1.0 and global 1.5 differ, so each assertion can tell which fallback was used.
        return LayeredValueResolver.resolve(new JsonPrimitive(1.0), new JsonPrimitive(1.5), ID,
                new LayeredValueResolver.Context(selectors), rules);
    }

    private static void assertResolved(double value, ConfigLayer layer, String selector,
                                       LayeredValueResolver.ResolvedValue resolved) {
        assertEquals(value, resolved.value().getAsDouble());
        assertEquals(layer, resolved.layer());
        assertEquals(selector, resolved.selector());
    }
}
