/*
 * Checks one JSON value against a setting definition's value type, returning null when it is
 * acceptable and a short error message otherwise. validate rejects JSON null first and then
 * dispatches on the type. The numeric kinds share range checks in validateNumber, and INTEGER adds
 * a whole-number test. ENUM reuses the text check before testing membership, and list-like kinds
 * only need an array or object.
 */
package com.sellenex.cobblemonexpandedconfigs.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public final class SettingValidator {
    private SettingValidator() {
    }

    public static String validate(SettingDefinition definition, JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return "value is null";
        }

        // The switch expression has no default, so every ValueType constant must appear in one of
        // its cases.
        return switch (definition.valueType()) {
            case BOOLEAN -> value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean()
                    ? null : "expected a boolean";
            case INTEGER -> validateInteger(definition, value);
            case FLOAT, PERCENTAGE, DURATION, DISTANCE, MULTIPLIER ->
                    validateNumber(definition, value);
            case ENUM -> validateEnum(definition, value);
            case TEXT, IDENTIFIER, TAG, SPECIES, FORM, POKEMON_TYPE, MOVE, ABILITY, ITEM, BLOCK,
                 BIOME, BIOME_TAG, DIMENSION, STRUCTURE, POKE_BALL, RARITY, COLOR ->
                    validateString(value);
            // Only the outer JSON shape is checked here; elements inside the array or object are
            // not inspected.
            case LIST, BLACKLIST, WHITELIST, WEIGHTED_LIST, RANGE, CURVE ->
                    value.isJsonArray() || value.isJsonObject() ? null : "expected an array or object";
        };
    }

    private static String validateInteger(SettingDefinition definition, JsonElement value) {
        String numberError = validateNumber(definition, value);
        if (numberError != null) {
            return numberError;
        }

        // This runs after the range checks. With a maximum of 4, the value 4.5 reports above
        // maximum, while 3.5 reaches this line and fails because rint(3.5) is 4.0.
        double number = value.getAsDouble();
        return number == Math.rint(number) ? null : "expected a whole number";
    }

    private static String validateNumber(SettingDefinition definition, JsonElement value) {
        // A JSON string such as "5" is rejected here rather than converted to a number.
        if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber()) {
            return "expected a number";
        }

        double number;
        try {
            number = value.getAsDouble();
        } catch (NumberFormatException exception) {
            return "number cannot be parsed";
        }

        // A literal such as 1e400 parses to infinity and is stopped here, before the bounds are
        // checked.
        if (!Double.isFinite(number)) {
            return "number must be finite";
        }

        // Both bounds are inclusive, and a null bound leaves that side unlimited.
        if (definition.minimum() != null && number < definition.minimum()) {
            return "value " + number + " is below minimum " + definition.minimum();
        }
        if (definition.maximum() != null && number > definition.maximum()) {
            return "value " + number + " is above maximum " + definition.maximum();
        }

        return null;
    }

    private static String validateEnum(SettingDefinition definition, JsonElement value) {
        String stringError = validateString(value);
        if (stringError != null) {
            return stringError;
        }

        String selected = value.getAsString();
        // Membership uses contains on the raw text, with no trimming or case folding.
        return definition.allowedValues().contains(selected)
                ? null : "expected one of " + definition.allowedValues();
    }

    private static String validateString(JsonElement value) {
        if (!value.isJsonPrimitive()) {
            return "expected text";
        }
        JsonPrimitive primitive = value.getAsJsonPrimitive();
        // Numbers and booleans are refused even though getAsString could render them as text.
        return primitive.isString() ? null : "expected text";
    }
}
