/*
 * Converts editor text into a JsonElement, runs the setting's validator on it and returns a Result
 * holding either the value or a message. Types in STRING_LIKE take the text verbatim as a JSON
 * string. Every other type is parsed as JSON first, so 5 becomes a JSON number and true becomes a
 * boolean.
 */
package com.sellenex.cobblemonexpandedconfigs.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sellenex.cobblemonexpandedconfigs.config.SettingDefinition;
import com.sellenex.cobblemonexpandedconfigs.config.SettingValidator;
import com.sellenex.cobblemonexpandedconfigs.config.ValueType;

import java.util.EnumSet;
import java.util.Set;

/** Turns what was typed into a setting's editor into a validated JSON value. */
public final class ConfigValueInput {
    /**
     * Text typed for these types is never parsed, so 12 stays the string "12".
     */
    private static final Set<ValueType> STRING_LIKE = EnumSet.of(ValueType.ENUM, ValueType.TEXT, ValueType.IDENTIFIER,
            ValueType.TAG, ValueType.SPECIES, ValueType.FORM, ValueType.POKEMON_TYPE, ValueType.MOVE, ValueType.ABILITY,
            ValueType.ITEM, ValueType.BLOCK, ValueType.BIOME, ValueType.BIOME_TAG, ValueType.DIMENSION,
            ValueType.STRUCTURE, ValueType.POKE_BALL, ValueType.RARITY, ValueType.COLOR);

    private ConfigValueInput() {
    }

    public static boolean stringLike(ValueType type) {
        return STRING_LIKE.contains(type);
    }

    public static Result parse(SettingDefinition definition, String raw) {
        // Blank text is refused before parsing, which also keeps whitespace-only strings out of
        // string-like settings.
        if (raw == null || raw.isBlank()) {
            return Result.invalid("enter a value");
        }
        JsonElement value;
        if (stringLike(definition.valueType())) {
            value = new JsonPrimitive(raw);
        } else {
            try {
                value = JsonParser.parseString(raw);
            } catch (JsonParseException exception) {
                return Result.invalid("cannot read \"" + raw + "\"");
            }
        }
        String problem = SettingValidator.validate(definition, value);
        // A null problem from the validator means the value passed.
        return problem == null ? new Result(true, value, null) : Result.invalid(problem);
    }

    public record Result(boolean valid, JsonElement value, String problem) {
        private static Result invalid(String problem) {
            return new Result(false, null, problem);
        }
    }
}
