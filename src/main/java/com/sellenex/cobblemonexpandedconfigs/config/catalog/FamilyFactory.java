/*
 * Supplies the static builders that the catalog classes import to declare families and their
 * settings. The three family builders differ only in the AuditClassification and
 * upstream-equivalent text they pass to audited(), which fills every other FamilyDefinition field
 * the same way. The setting builders delegate to SettingDefinition's own factories. They map each
 * numeric flavour to a ValueType and add the shared enabled toggle and a seconds note on
 * durations.
 */
package com.sellenex.cobblemonexpandedconfigs.config.catalog;

import com.sellenex.cobblemonexpandedconfigs.audit.AuditClassification;
import com.sellenex.cobblemonexpandedconfigs.config.ConfigCategory;
import com.sellenex.cobblemonexpandedconfigs.config.ConfigSide;
import com.sellenex.cobblemonexpandedconfigs.config.FamilyDefinition;
import com.sellenex.cobblemonexpandedconfigs.config.ReloadRequirement;
import com.sellenex.cobblemonexpandedconfigs.config.SettingDefinition;
import com.sellenex.cobblemonexpandedconfigs.config.ValueType;

import java.util.List;

import static com.sellenex.cobblemonexpandedconfigs.config.ValueType.DISTANCE;
import static com.sellenex.cobblemonexpandedconfigs.config.ValueType.FLOAT;
import static com.sellenex.cobblemonexpandedconfigs.config.ValueType.MULTIPLIER;
import static com.sellenex.cobblemonexpandedconfigs.config.ValueType.PERCENTAGE;

/**
 * Package-private and final, so only catalog classes in this package use it, through static
 * imports.
 */
final class FamilyFactory {
    private FamilyFactory() {}

    /**
     * Classifies the family as NEW with a null upstream-equivalent string.
     */
    static FamilyDefinition family(int number, String id, String name, String description, ConfigCategory category, SettingDefinition... settings) {
        return audited(number, id, name, description, category, AuditClassification.NEW, null, settings);
    }
    /**
     * Classifies as PARTIAL_OVERLAP; upstreamEquivalent names the existing behaviour it overlaps.
     */
    static FamilyDefinition partial(int number, String id, String name, String description, ConfigCategory category, String upstreamEquivalent, SettingDefinition... settings) {
        return audited(number, id, name, description, category, AuditClassification.PARTIAL_OVERLAP, upstreamEquivalent, settings);
    }
    /**
     * Classifies as DATAPACK_EQUIVALENT; upstreamEquivalent describes the data source that already
     * expresses it.
     */
    static FamilyDefinition datapack(int number, String id, String name, String description, ConfigCategory category, String upstreamEquivalent, SettingDefinition... settings) {
        return audited(number, id, name, description, category, AuditClassification.DATAPACK_EQUIVALENT, upstreamEquivalent, settings);
    }
    /**
     * Every family gets ConfigSide.WORLD, ReloadRequirement.RELOAD and the true flag whichever
     * builder is used, so giving a family a different side or reload requirement needs another
     * builder here.
     */
    private static FamilyDefinition audited(int number, String id, String name, String description, ConfigCategory category, AuditClassification classification, String upstreamEquivalent, SettingDefinition... settings) {
        // List.of copies the varargs array into an unmodifiable list and throws
        // NullPointerException if any setting is null.
        return new FamilyDefinition(number, id, name, description, category, ConfigSide.WORLD, ReloadRequirement.RELOAD, true, classification, upstreamEquivalent, List.of(settings));
    }

    /**
     * Returns a new definition on each call, with id enabled and default false, so every family
     * starts switched off.
     */
    static SettingDefinition enabled() { return bool("enabled", false, "Enables this family. Disabled preserves normal Cobblemon behavior."); }
    static SettingDefinition bool(String id, boolean value, String description) { return SettingDefinition.bool(id, value, description); }
    static SettingDefinition integer(String id, int value, int minimum, int maximum, String description) { return SettingDefinition.integer(id, value, minimum, maximum, description); }
    /**
     * Appends a seconds note to the caller's text, so that text should end with a full stop. For
     * example, "Retry delay." becomes "Retry delay. Measured in seconds (20 game ticks = 1
     * second)."
     */
    static SettingDefinition duration(String id, int seconds, int minimum, int maximum, String description) { return SettingDefinition.duration(id, seconds, minimum, maximum, description + " Measured in seconds (20 game ticks = 1 second)."); }
    /**
     * These four decimal builders share SettingDefinition.decimal and differ only in the ValueType
     * tag: DISTANCE, FLOAT, MULTIPLIER or PERCENTAGE.
     */
    static SettingDefinition distance(String id, double value, double minimum, double maximum, String description) { return SettingDefinition.decimal(id, DISTANCE, value, minimum, maximum, description); }
    static SettingDefinition decimal(String id, double value, double minimum, double maximum, String description) { return SettingDefinition.decimal(id, FLOAT, value, minimum, maximum, description); }
    static SettingDefinition multiplier(String id, double value, double minimum, double maximum, String description) { return SettingDefinition.decimal(id, MULTIPLIER, value, minimum, maximum, description); }
    static SettingDefinition percentage(String id, double value, double minimum, double maximum, String description) { return SettingDefinition.decimal(id, PERCENTAGE, value, minimum, maximum, description); }
    static SettingDefinition enumeration(String id, String value, String description, String... allowed) { return SettingDefinition.enumeration(id, value, description, allowed); }
    /**
     * Supplies an empty immutable default, so these lists start with no entries.
     */
    static SettingDefinition list(String id, ValueType type, String description) { return SettingDefinition.list(id, type, List.of(), description); }
    static SettingDefinition list(String id, ValueType type, List<?> defaults, String description) { return SettingDefinition.list(id, type, defaults, description); }
    static SettingDefinition text(String id, String value, String description) { return SettingDefinition.text(id, value, description); }
}
