/*
 * Declares the ten evolution-related configuration families, numbered 61 through 70, as immutable
 * FamilyDefinition values built with the static FamilyFactory helpers. Each family opens with the
 * shared enabled() toggle, which defaults to false, followed by its own typed settings with
 * defaults and bounds. The builder chosen for each entry fixes its audit classification. Entries
 * 61 to 63 use datapack with an upstream-equivalent note, 64 to 69 use family with none, and 70
 * uses partial. No gameplay logic runs here; create() only assembles definitions for whatever
 * reads them.
 */
package com.sellenex.cobblemonexpandedconfigs.config.catalog;

import com.sellenex.cobblemonexpandedconfigs.config.ConfigCategory;
import com.sellenex.cobblemonexpandedconfigs.config.FamilyDefinition;

import java.util.List;

import static com.sellenex.cobblemonexpandedconfigs.config.ValueType.WEIGHTED_LIST;
import static com.sellenex.cobblemonexpandedconfigs.config.catalog.FamilyFactory.bool;
import static com.sellenex.cobblemonexpandedconfigs.config.catalog.FamilyFactory.datapack;
import static com.sellenex.cobblemonexpandedconfigs.config.catalog.FamilyFactory.distance;
import static com.sellenex.cobblemonexpandedconfigs.config.catalog.FamilyFactory.duration;
import static com.sellenex.cobblemonexpandedconfigs.config.catalog.FamilyFactory.enabled;
import static com.sellenex.cobblemonexpandedconfigs.config.catalog.FamilyFactory.enumeration;
import static com.sellenex.cobblemonexpandedconfigs.config.catalog.FamilyFactory.family;
import static com.sellenex.cobblemonexpandedconfigs.config.catalog.FamilyFactory.integer;
import static com.sellenex.cobblemonexpandedconfigs.config.catalog.FamilyFactory.list;
import static com.sellenex.cobblemonexpandedconfigs.config.catalog.FamilyFactory.partial;

/**
 * Holds no state and has a single method, create(). Both the class and the method are
 * package-private, so only code in this catalog package can reach them, and final plus the private
 * constructor keep it a purely static holder.
 */
final class EvolutionFamilies {
    /**
     * Private so the class cannot be instantiated; every use goes through the static create().
     */
    private EvolutionFamilies() {}

    /**
     * Builds fresh definitions on every call and returns them in an unmodifiable List.of, ordered
     * by family number. List.of rejects null elements, so a builder that returned null would fail
     * here with a NullPointerException. When editing, note that the time tolerances are signed
     * integers from -12000 to 12000, so a negative value narrows a window. Durations are in
     * seconds, and recovery_timeout defaults to 300 with a minimum of 1 while the other durations
     * may be 0. Distance defaults such as 8 are int literals widened to double, and each
     * enumeration default appears among its allowed values.
     */
    static List<FamilyDefinition> create() { return List.of(
        datapack(61, "evolution_level_offsets", "Evolution Level Offsets", "Compiles safe level-requirement offsets without editing Cobblemon species files.", ConfigCategory.TRAINING, "Species evolution data can express absolute levels; this family adds composable offsets.", enabled(),
            integer("global_offset", 0, -999, 999, "Global level offset."),
            list("species_overrides", WEIGHTED_LIST, "Per-species offsets."),
            enumeration("mode", "absolute", "Offset calculation mode.", "absolute", "percentage"),
            integer("minimum_evolution_level", 1, 1, 1000, "Minimum result after offsets.")),
        datapack(62, "evolution_condition_overrides", "Evolution Condition Overrides", "Provides validated structured additions and replacements for supported evolution requirements.", ConfigCategory.TRAINING, "Cobblemon species/form evolution data", enabled(),
            list("rules", WEIGHTED_LIST, "Species selectors and structured requirement changes."),
            enumeration("default_operation", "add_alternative", "Default rule operation.", "add_alternative", "replace", "remove"),
            bool("validate_species_on_reload", true, "Rejects unknown species and forms.")),
        datapack(63, "alternative_trade_evolutions", "Alternative Trade Evolutions", "Adds optional non-trade paths while preserving normal trade evolution unless explicitly disabled.", ConfigCategory.TRAINING, "Cobblemon species evolution data", enabled(),
            list("rules", WEIGHTED_LIST, "Species and alternative requirement rules."),
            bool("preserve_normal_method", true, "Keeps the original trade method."),
            enumeration("default_alternative", "level", "Default alternative type.", "level", "friendship", "item", "battle_count")),
        family(64, "time_evolution_tolerance", "Time Evolution Tolerance", "Expands or narrows supported time-of-day requirement windows.", ConfigCategory.TRAINING, enabled(),
            integer("dawn_tolerance_ticks", 0, -12000, 12000, "Dawn window adjustment."),
            integer("day_tolerance_ticks", 0, -12000, 12000, "Day window adjustment."),
            integer("dusk_tolerance_ticks", 0, -12000, 12000, "Dusk window adjustment."),
            integer("night_tolerance_ticks", 0, -12000, 12000, "Night window adjustment.")),
        family(65, "weather_evolution_persistence", "Weather Evolution Persistence", "Requires supported weather to persist before satisfying evolution checks.", ConfigCategory.TRAINING, enabled(),
            duration("rain_duration", 0, 0, 86400, "Required continuous rain."),
            duration("thunder_duration", 0, 0, 86400, "Required continuous thunder."),
            duration("clearing_grace", 0, 0, 86400, "Grace after qualifying weather clears.")),
        family(66, "location_evolution_radius", "Location Evolution Radius", "Controls proximity tests for supported block and location evolution requirements.", ConfigCategory.TRAINING, enabled(),
            distance("default_radius", 8, 1, 128, "Default horizontal radius."),
            distance("vertical_radius", 8, 1, 128, "Default vertical radius."),
            list("requirement_overrides", WEIGHTED_LIST, "Per-requirement radius overrides.")),
        family(67, "cancelled_evolution_retry_delay", "Cancelled Evolution Retry Delay", "Persists a delay after an intentionally cancelled evolution.", ConfigCategory.TRAINING, enabled(),
            duration("delay", 0, 0, 2592000, "Retry delay."),
            bool("retry_on_level", true, "Allows retry after another level."),
            bool("retry_on_battle", true, "Allows retry after battle."),
            bool("manual_retry", true, "Allows explicit retry."),
            list("species_overrides", WEIGHTED_LIST, "Per-species delay rules.")),
        family(68, "evolution_safety_window", "Evolution Safety Window", "Protects an active evolution transaction from selected interruptions and recovers it after reconnect.", ConfigCategory.TRAINING, enabled(),
            bool("block_battle_interruption", true, "Blocks new battle initiation."),
            bool("block_damage_interruption", false, "Blocks damage interruption."),
            bool("block_recall_interruption", true, "Blocks recall interruption."),
            bool("disconnect_recovery", true, "Recovers a pending evolution after reconnect."),
            duration("recovery_timeout", 300, 1, 86400, "Maximum recovery lifetime.")),
        family(69, "evolution_confirmation_rules", "Evolution Confirmation Rules", "Defines which supported evolution triggers require explicit player confirmation.", ConfigCategory.TRAINING, enabled(),
            bool("level", true, "Requires confirmation for level evolutions."),
            bool("item", true, "Requires confirmation for item evolutions."),
            bool("friendship", true, "Requires confirmation for friendship evolutions."),
            bool("trade_alternatives", true, "Requires confirmation for configured trade alternatives."),
            bool("automatic_evolution", false, "Allows configured automatic evolution."),
            list("species_overrides", WEIGHTED_LIST, "Per-species confirmation rules.")),
        partial(70, "evolution_item_consumption_policy", "Evolution Item Consumption Policy", "Wraps supported item-triggered evolutions in a validated consumption transaction.", ConfigCategory.TRAINING, "Cobblemon item evolution interactions", enabled(),
            enumeration("consume_when", "successful_completion", "Point at which the item is committed.", "initiation", "successful_completion"),
            bool("refund_on_cancellation", true, "Refunds an item after player cancellation."),
            bool("refund_on_failed_validation", true, "Refunds an item when validation fails.")));
    }
}
