/*
 * Builds the encounter-category configuration families, numbered 11 through 20, through create(),
 * which returns FamilyFactory results tagged ConfigCategory.ENCOUNTERS in a fixed order. Each
 * entry passes an id, key, title and description, then FamilyFactory.enabled() and settings in the
 * same positional shapes that CaptureFamilies uses. Some settings sit under dotted keys such as
 * notifications.enabled or rain_start.duration, which groups related values under one prefix.
 * Several rarity lists also pass explicit default contents. The class keeps no state between
 * calls.
 */
package com.sellenex.cobblemonexpandedconfigs.config.catalog;

import com.sellenex.cobblemonexpandedconfigs.config.ConfigCategory;
import com.sellenex.cobblemonexpandedconfigs.config.FamilyDefinition;
import com.sellenex.cobblemonexpandedconfigs.config.ValueType;

import java.util.List;

/**
 * Package-private and final with no fields, so only the catalog package can call create(). Its
 * numbers, 11 to 20, sit just below the 21 to 30 used by CaptureFamilies.
 */
final class EncounterFamilies {
    /**
     * Private and empty so no instance can be created. All access goes through the static
     * create(), which reads no instance state.
     */
    private EncounterFamilies() {
    }

    /**
     * The list factory is called in two shapes: list(key, type, description) with no defaults, and
     * list(key, type, List.of(...), description) with default entries. For example,
     * eligible_rarities defaults to rare and ultra-rare, and unique_encounter_area_protection
     * defaults rarities to legendary, mythical and shiny. Numeric settings keep default, lower
     * bound and upper bound in that order. rare_encounter_protection's threshold is 450 within 1
     * to 1,000,000, and its maximum_multiplier is 3.0 within 1.0 to 100.0. The protection radius
     * is 256.0 within 16.0 to 2048.0.
     */
    static List<FamilyDefinition> create() {
        // List.of fixes the order from 11 to 20, returns an unmodifiable list and throws
        // NullPointerException on a null entry. The weather family pairs a duration and a
        // multiplier under each of rain_start, thunder_start and after_rain; each pair defaults to
        // 300 within 0 to 86,400 and 1.0 within 0.0 to 100.0. The moon family keeps eight fixed
        // keys, phase_0 to phase_7, whose descriptions run from full moon through waxing gibbous,
        // alongside a phase_multipliers list that its description calls legacy. minimum_skylight
        // is bounded from 0 to 15, matching Minecraft's light-level range.
        return List.of(
            FamilyFactory.family(
                11,
                "rare_encounter_protection",
                "Rare Encounter Protection",
                "Builds a bounded per-player rarity weight bonus after eligible encounters without a rare result.",
                ConfigCategory.ENCOUNTERS,
                FamilyFactory.enabled(),
                FamilyFactory.list("eligible_rarities", ValueType.RARITY, List.of("rare", "ultra-rare"), "Rarity buckets eligible for protection."),
                FamilyFactory.integer("threshold", 450, 1, 1_000_000, "Eligible encounters before the bonus begins."),
                FamilyFactory.multiplier("maximum_multiplier", 3.0D, 1.0D, 100.0D, "Maximum rarity weight multiplier."),
                FamilyFactory.enumeration("multiplier_curve", "smoothstep", "Growth curve after the threshold.", "linear", "smoothstep", "quadratic"),
                FamilyFactory.bool("reset_on_encounter", true, "Resets when an eligible rarity is encountered."),
                FamilyFactory.bool("reset_on_capture", false, "Resets only after a successful capture."),
                FamilyFactory.enumeration("scope", "per_player", "Counter ownership.", "per_player", "global"),
                FamilyFactory.list("species_exclusions", ValueType.SPECIES, "Species that neither increment nor reset protection.")
            ),
            FamilyFactory.family(
                12,
                "legendary_encounter_cooldowns",
                "Legendary Encounter Cooldowns",
                "Suppresses otherwise eligible legendary encounter rolls during a persisted cooldown.",
                ConfigCategory.ENCOUNTERS,
                FamilyFactory.enabled(),
                FamilyFactory.duration("default_cooldown", 3_600, 0, 2_592_000, "Default legendary cooldown."),
                FamilyFactory.enumeration("scope", "per_player", "Cooldown ownership.", "per_player", "per_dimension", "global"),
                FamilyFactory.list("species_overrides", ValueType.WEIGHTED_LIST, "Per-species cooldown values."),
                FamilyFactory.bool("admin_bypass", true, "Allows permission-level administrators to bypass."),
                FamilyFactory.bool("notifications.enabled", true, "Notifies affected players."),
                FamilyFactory.bool("notifications.remaining_time", true, "Includes remaining cooldown time.")
            ),
            FamilyFactory.family(
                13,
                "mythical_encounter_cooldowns",
                "Mythical Encounter Cooldowns",
                "Provides independent persisted cooldowns for mythical species.",
                ConfigCategory.ENCOUNTERS,
                FamilyFactory.enabled(),
                FamilyFactory.duration("default_cooldown", 3_600, 0, 2_592_000, "Default mythical cooldown."),
                FamilyFactory.enumeration("scope", "per_player", "Cooldown ownership.", "per_player", "per_dimension", "global"),
                FamilyFactory.list("species_overrides", ValueType.WEIGHTED_LIST, "Per-species cooldown values."),
                FamilyFactory.bool("admin_bypass", true, "Allows permission-level administrators to bypass."),
                FamilyFactory.bool("notifications.enabled", true, "Notifies affected players.")
            ),
            FamilyFactory.family(
                14,
                "rare_encounter_streak_tracking",
                "Rare Encounter Streak Tracking",
                "Persists counters describing how long players have gone without selected rarity classes.",
                ConfigCategory.ENCOUNTERS,
                FamilyFactory.enabled(),
                FamilyFactory.list("eligible_rarities", ValueType.RARITY, "Tracked rarity buckets."),
                FamilyFactory.enumeration("reset_rule", "encounter", "Event that resets a streak.", "encounter", "capture", "defeat"),
                FamilyFactory.bool("persist_across_sessions", true, "Saves counters with player data."),
                FamilyFactory.enumeration("death_behavior", "preserve", "Behavior when a player dies.", "preserve", "reset", "reduce_half"),
                FamilyFactory.enumeration("dimension_behavior", "shared", "Dimension counter behavior.", "shared", "per_dimension"),
                FamilyFactory.bool("command_visibility", true, "Allows players to query their streak.")
            ),
            FamilyFactory.family(
                15,
                "unique_encounter_area_protection",
                "Unique Encounter Area Protection",
                "Prevents concurrent natural copies of selected rare species in a local region.",
                ConfigCategory.ENCOUNTERS,
                FamilyFactory.enabled(),
                FamilyFactory.list("species", ValueType.SPECIES, "Explicitly protected species."),
                FamilyFactory.list("rarities", ValueType.RARITY, List.of("legendary", "mythical", "shiny"), "Protected rarity classes."),
                FamilyFactory.distance("radius", 256.0D, 16.0D, 2048.0D, "Protection radius."),
                FamilyFactory.enumeration("dimension_scope", "per_dimension", "Protection scope.", "per_dimension", "global"),
                FamilyFactory.bool("ignore_player_owned", true, "Ignores player-owned Pokémon."),
                FamilyFactory.bool("ignore_battling", false, "Ignores protected wild Pokémon in battle.")
            ),
            FamilyFactory.family(
                16,
                "time_window_encounter_weighting",
                "Time-Window Encounter Weighting",
                "Applies smooth global modifiers around dawn, day, dusk, and night.",
                ConfigCategory.ENCOUNTERS,
                FamilyFactory.enabled(),
                FamilyFactory.multiplier("dawn_multiplier", 1.0D, 0.0D, 100.0D, "Dawn weight multiplier."),
                FamilyFactory.multiplier("day_multiplier", 1.0D, 0.0D, 100.0D, "Day weight multiplier."),
                FamilyFactory.multiplier("dusk_multiplier", 1.0D, 0.0D, 100.0D, "Dusk weight multiplier."),
                FamilyFactory.multiplier("night_multiplier", 1.0D, 0.0D, 100.0D, "Night weight multiplier."),
                FamilyFactory.duration("transition_duration", 120, 0, 24_000, "In-game tick-equivalent transition duration."),
                FamilyFactory.list("rarities", ValueType.RARITY, List.of("rare", "ultra-rare"), "Rarity buckets affected by the time multipliers."),
                FamilyFactory.list("species_filters", ValueType.SPECIES, "Affected species."),
                FamilyFactory.list("type_filters", ValueType.POKEMON_TYPE, "Affected Pokémon types.")
            ),
            FamilyFactory.family(
                17,
                "weather_transition_encounter_boosts",
                "Weather Transition Encounter Boosts",
                "Applies temporary encounter modifiers when rain or thunder starts or ends.",
                ConfigCategory.ENCOUNTERS,
                FamilyFactory.enabled(),
                FamilyFactory.duration("rain_start.duration", 300, 0, 86_400, "Rain-start window."),
                FamilyFactory.multiplier("rain_start.multiplier", 1.0D, 0.0D, 100.0D, "Rain-start multiplier."),
                FamilyFactory.duration("thunder_start.duration", 300, 0, 86_400, "Thunder-start window."),
                FamilyFactory.multiplier("thunder_start.multiplier", 1.0D, 0.0D, 100.0D, "Thunder-start multiplier."),
                FamilyFactory.duration("after_rain.duration", 300, 0, 86_400, "Post-rain window."),
                FamilyFactory.multiplier("after_rain.multiplier", 1.0D, 0.0D, 100.0D, "Post-rain multiplier."),
                FamilyFactory.list("eligible_types", ValueType.POKEMON_TYPE, "Affected types."),
                FamilyFactory.list("biome_filters", ValueType.BIOME, "Affected biomes.")
            ),
            FamilyFactory.family(
                18,
                "moon_phase_encounter_modifiers",
                "Moon Phase Encounter Modifiers",
                "Applies per-moon-phase weights in dimensions with a meaningful lunar cycle.",
                ConfigCategory.ENCOUNTERS,
                FamilyFactory.enabled(),
                FamilyFactory.multiplier("phase_0_multiplier", 1.0D, 0.0D, 100.0D, "Full-moon rarity multiplier."),
                FamilyFactory.multiplier("phase_1_multiplier", 1.0D, 0.0D, 100.0D, "Waning-gibbous rarity multiplier."),
                FamilyFactory.multiplier("phase_2_multiplier", 1.0D, 0.0D, 100.0D, "Last-quarter rarity multiplier."),
                FamilyFactory.multiplier("phase_3_multiplier", 1.0D, 0.0D, 100.0D, "Waning-crescent rarity multiplier."),
                FamilyFactory.multiplier("phase_4_multiplier", 1.0D, 0.0D, 100.0D, "New-moon rarity multiplier."),
                FamilyFactory.multiplier("phase_5_multiplier", 1.0D, 0.0D, 100.0D, "Waxing-crescent rarity multiplier."),
                FamilyFactory.multiplier("phase_6_multiplier", 1.0D, 0.0D, 100.0D, "First-quarter rarity multiplier."),
                FamilyFactory.multiplier("phase_7_multiplier", 1.0D, 0.0D, 100.0D, "Waxing-gibbous rarity multiplier."),
                FamilyFactory.list("phase_multipliers", ValueType.WEIGHTED_LIST, "Legacy moon phase to multiplier mappings."),
                FamilyFactory.list("species", ValueType.SPECIES, "Affected species."),
                FamilyFactory.list("types", ValueType.POKEMON_TYPE, "Affected types."),
                FamilyFactory.list("rarities", ValueType.RARITY, List.of("rare", "ultra-rare"), "Affected rarity buckets."),
                FamilyFactory.list("dimensions", ValueType.DIMENSION, "Affected dimensions."),
                FamilyFactory.integer("minimum_skylight", 0, 0, 15, "Minimum skylight at spawn position.")
            ),
            FamilyFactory.family(
                19,
                "external_season_spawn_integration",
                "External Season Spawn Integration",
                "Uses an optional seasons provider to apply compiled seasonal encounter modifiers.",
                ConfigCategory.ENCOUNTERS,
                FamilyFactory.enabled(),
                FamilyFactory.multiplier("spring", 1.0D, 0.0D, 100.0D, "Spring multiplier."),
                FamilyFactory.multiplier("summer", 1.0D, 0.0D, 100.0D, "Summer multiplier."),
                FamilyFactory.multiplier("autumn", 1.0D, 0.0D, 100.0D, "Autumn multiplier."),
                FamilyFactory.multiplier("winter", 1.0D, 0.0D, 100.0D, "Winter multiplier."),
                FamilyFactory.list("species_rules", ValueType.WEIGHTED_LIST, "Seasonal species rules."),
                FamilyFactory.list("type_rules", ValueType.WEIGHTED_LIST, "Seasonal type rules."),
                FamilyFactory.list("biome_rules", ValueType.WEIGHTED_LIST, "Seasonal biome rules.")
            ),
            FamilyFactory.family(
                20,
                "dimension_entry_spawn_grace",
                "Dimension Entry Spawn Grace",
                "Suppresses selected high-rarity rolls immediately after a player enters a dimension.",
                ConfigCategory.ENCOUNTERS,
                FamilyFactory.enabled(),
                FamilyFactory.duration("grace_time", 300, 0, 86_400, "Entry grace duration."),
                FamilyFactory.list("affected_rarities", ValueType.RARITY, List.of("rare", "ultra-rare"), "Suppressed rarity buckets."),
                FamilyFactory.list("affected_species", ValueType.SPECIES, "Explicitly suppressed species."),
                FamilyFactory.enumeration("scope", "per_player", "Grace ownership.", "per_player", "global"),
                FamilyFactory.list("portal_exceptions", ValueType.BLOCK, "Portal blocks exempt from grace."),
                FamilyFactory.enumeration("reconnect_behavior", "resume", "Reconnect behavior.", "resume", "restart", "ignore")
            )
        );
    }
}
