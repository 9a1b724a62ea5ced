/*
 * Describes one configurable setting: its ID, a display name, a description, a value type with an
 * optional element type, a default value, optional numeric bounds, allowed values and an optional
 * dependency. Every public factory goes through value(), which derives the display name from the
 * ID and calls the constructor, where the ID is checked. Instances are immutable. enabledWhen
 * returns a changed copy, and defaultValue hands out a deep copy of the stored JSON tree.
 */
package com.sellenex.cobblemonexpandedconfigs.config;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.List;
import java.util.Objects;

public final class SettingDefinition {
    /**
     * Used only to turn default values of any Java type into JSON trees.
     */
    private static final Gson GSON = new Gson();

    private final String id;
    private final String name;
    private final String description;
    private final ValueType valueType;
    /**
     * Non-null only when list() wraps a non-container type inside LIST.
     */
    private final ValueType elementType;
    private final JsonElement defaultValue;
    /**
     * Bounds are boxed so null means unbounded. Only the integer, decimal and duration factories
     * set them.
     */
    private final Double minimum;
    private final Double maximum;
    private final List<String> allowedValues;
    /**
     * Stored as given; nothing here interprets the dependency text.
     */
    private final String enabledWhen;

    private SettingDefinition(String id, String name, String description, ValueType valueType,
                              ValueType elementType, Object defaultValue, Double minimum, Double maximum,
                              List<String> allowedValues, String enabledWhen) {
        this.id = requireId(id);
        this.name = Objects.requireNonNull(name, "name");
        this.description = Objects.requireNonNull(description, "description");
        this.valueType = Objects.requireNonNull(valueType, "valueType");
        this.elementType = elementType;
        // A null default becomes JsonNull. An int 5 becomes the JSON number 5.
        this.defaultValue = GSON.toJsonTree(defaultValue);
        this.minimum = minimum;
        this.maximum = maximum;
        // Copied into an immutable list; a null element throws NullPointerException.
        this.allowedValues = allowedValues == null ? List.of() : List.copyOf(allowedValues);
        this.enabledWhen = enabledWhen;
    }

    public static SettingDefinition bool(String id, boolean defaultValue, String description) {
        return value(id, ValueType.BOOLEAN, null, defaultValue, null, null, List.of(), null, description);
    }

    /**
     * The int bounds are widened to double, so every numeric kind shares the same bound fields.
     */
    public static SettingDefinition integer(String id, int defaultValue, int minimum, int maximum, String description) {
        return value(id, ValueType.INTEGER, null, defaultValue, (double) minimum, (double) maximum, List.of(), null, description);
    }

    public static SettingDefinition decimal(String id, ValueType type, double defaultValue, double minimum, double maximum, String description) {
        return value(id, type, null, defaultValue, minimum, maximum, List.of(), null, description);
    }

    /**
     * Seconds are stored as an integer default with the bounds in seconds.
     */
    public static SettingDefinition duration(String id, int defaultSeconds, int minimumSeconds, int maximumSeconds, String description) {
        return value(id, ValueType.DURATION, null, defaultSeconds, (double) minimumSeconds, (double) maximumSeconds, List.of(), null, description);
    }

    public static SettingDefinition enumeration(String id, String defaultValue, String description, String... allowedValues) {
        return value(id, ValueType.ENUM, null, defaultValue, null, null, List.of(allowedValues), null, description);
    }

    public static SettingDefinition text(String id, String defaultValue, String description) {
        return value(id, ValueType.TEXT, null, defaultValue, null, null, List.of(), null, description);
    }

    public static SettingDefinition list(String id, ValueType type, List<?> defaultValue, String description) {
        // Container types such as WHITELIST or RANGE stay the value type with no element type. Any
        // other type becomes the element of a LIST. For example, list(id, TEXT, …) yields
        // valueType LIST with elementType TEXT.
        ValueType container = switch (type) {
            case BLACKLIST, WHITELIST, WEIGHTED_LIST, RANGE, CURVE -> type;
            default -> ValueType.LIST;
        };
        ValueType element = container == type ? null : type;
        return value(id, container, element, defaultValue, null, null, List.of(), null, description);
    }

    /**
     * Builds a new instance and leaves this one unchanged. The ID is validated again, and the
     * stored JSON default is converted into an equal tree.
     */
    public SettingDefinition enabledWhen(String dependency) {
        return new SettingDefinition(id, name, description, valueType, elementType, defaultValue,
                minimum, maximum, allowedValues, dependency);
    }

    private static SettingDefinition value(String id, ValueType type, ValueType elementType, Object defaultValue,
                                           Double minimum, Double maximum, List<String> allowedValues,
                                           String enabledWhen, String description) {
        return new SettingDefinition(id, humanize(id), description, type, elementType, defaultValue,
                minimum, maximum, allowedValues, enabledWhen);
    }

    private static String requireId(String id) {
        Objects.requireNonNull(id, "id");
        // An ID must start with a lowercase letter, followed by lowercase letters, digits,
        // underscores or dots. So "cec.open" passes and "Max" throws.
        if (!id.matches("[a-z][a-z0-9_.]*")) {
            throw new IllegalArgumentException("Invalid setting ID: " + id);
        }
        return id;
    }

    /**
     * Takes the text after the last dot, splits it on underscores and capitalises each part. For
     * example, "spawn.scan_radius" becomes "Scan Radius". Each part must be non-empty because
     * charAt(0) is read, so an ID such as "a__b" throws StringIndexOutOfBoundsException.
     */
    private static String humanize(String id) {
        String leaf = id.substring(id.lastIndexOf('.') + 1);
        StringBuilder result = new StringBuilder();
        for (String part : leaf.split("_")) {
            if (!result.isEmpty()) {
                result.append(' ');
            }
            result.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return result.toString();
    }

    public String id() { return id; }
    public String name() { return name; }
    public String description() { return description; }
    public ValueType valueType() { return valueType; }
    public ValueType elementType() { return elementType; }
    /**
     * Returns a deep copy so a caller's edits cannot change the stored default.
     */
    public JsonElement defaultValue() { return defaultValue.deepCopy(); }
    public Double minimum() { return minimum; }
    public Double maximum() { return maximum; }
    /**
     * The list is immutable, so it is returned directly.
     */
    public List<String> allowedValues() { return allowedValues; }
    public String enabledWhen() { return enabledWhen; }
}
