/*
 * Declares ten spawning families, numbered 1 to 10, which by their descriptions shape natural wild
 * spawns: population pressure and per-species caps, respawn cooldowns, diversity and duplicate
 * control, group spawns, altitude, structure and player-activity weighting, and a despawn grace
 * period. Each family is assembled by FamilyFactory from a key, a display name, a description, the
 * SPAWNING category, an enabled switch and typed settings in display order. create() is the single
 * way out; it builds everything on demand and keeps no shared state, so its result depends only on
 * the values written here and on FamilyFactory.
 */
package com.sellenex.cobblemonexpandedconfigs.config.catalog;

import com.sellenex.cobblemonexpandedconfigs.config.ConfigCategory;
import com.sellenex.cobblemonexpandedconfigs.config.FamilyDefinition;
import com.sellenex.cobblemonexpandedconfigs.config.ValueType;

import java.util.List;

/**
 * Final and package-private with no fields, so only code in the catalog package can reach it and
 * nothing can extend it. It only holds the spawning definitions, behind the same static create()
 * shape as the riding and storage catalogs.
 */
final class SpawningFamilies {
    /**
     * Private so the class is never instantiated; callers use the static create() only.
     */
    private SpawningFamilies() {
    }

    /**
     * Returns a new list on each call. In every numeric setting the first value lies between the
     * next two, for example history_window 64 within 1 to 4096. Every enumeration default is one
     * of the options listed after its description; for example, pressure_curve defaults to
     * smoothstep out of linear, smoothstep and quadratic, and any edit to the options has to keep
     * that true. Keys such as radius, vertical_radius and species_overrides recur across families,
     * so a lookup needs the family key as well.
     */
    static List<FamilyDefinition> create() {
        // List.of keeps the families in numeric order 1 to 10, is unmodifiable and rejects null
        // elements. In family 1 the defaults climb 8, 12, 20 from target population to soft cap to
        // hard cap, so at the defaults pressure_curve shapes a falloff over a span of 12; each of
        // the three has its own upper bound (512, 1024, 2048). suppression_multiplier is bounded 0
        // to 1, so it can only keep or cut weight, while stationary and exploration multipliers
        // run 0 to 10 with defaults 0.5 and 1.25. The shiny and legendary overrides of 1800 are
        // fifteen times the base grace_duration of 120.
        return List.of(
                FamilyFactory.family(1, "dynamic_population_pressure", "Dynamic Population Pressure",
                        "Reduces natural spawn eligibility as the healthy local wild population is reached.",
                        ConfigCategory.SPAWNING, FamilyFactory.enabled(),
                        FamilyFactory.integer("target_population", 8, 1, 512, "Wild population where pressure begins."),
                        FamilyFactory.integer("soft_cap", 12, 1, 1024, "Population where spawning is strongly reduced."),
                        FamilyFactory.integer("hard_cap", 20, 1, 2048, "Population where eligible natural spawning stops."),
                        FamilyFactory.enumeration("pressure_curve", "smoothstep", "Falloff curve between target and hard cap.", "linear", "smoothstep", "quadratic"),
                        FamilyFactory.distance("scan_radius", 64.0, 8.0, 256.0, "Horizontal radius used by cached population samples."),
                        FamilyFactory.distance("vertical_radius", 32.0, 4.0, 128.0, "Vertical radius used by cached population samples."),
                        FamilyFactory.list("excluded_species", ValueType.SPECIES, "Species ignored by population pressure."),
                        FamilyFactory.list("excluded_dimensions", ValueType.DIMENSION, "Dimensions where this family does not apply.")
                ),
                FamilyFactory.family(2, "per_species_local_population_caps", "Per-Species Local Population Caps",
                        "Limits naturally spawned members of the same species within a local area.",
                        ConfigCategory.SPAWNING, FamilyFactory.enabled(),
                        FamilyFactory.integer("default_cap", 6, 1, 256, "Default local cap for an individual species."),
                        FamilyFactory.distance("radius", 64.0, 8.0, 256.0, "Horizontal cap-check radius."),
                        FamilyFactory.distance("vertical_radius", 32.0, 4.0, 128.0, "Vertical cap-check radius."),
                        FamilyFactory.list("species_overrides", ValueType.WEIGHTED_LIST, "Species-specific cap rules."),
                        FamilyFactory.list("form_overrides", ValueType.WEIGHTED_LIST, "Form-specific cap rules."),
                        FamilyFactory.list("tag_overrides", ValueType.WEIGHTED_LIST, "Tag-based cap rules."),
                        FamilyFactory.bool("ignore_player_owned", true, "Excludes deployed player-owned Pokémon from the count."),
                        FamilyFactory.enumeration("legendary_handling", "normal", "How legendary species interact with the cap.", "normal", "cap_one", "excluded")
                ),
                FamilyFactory.family(3, "local_species_respawn_cooldowns", "Local Species Respawn Cooldowns",
                        "Delays replacement spawns of a species after a natural wild entity leaves an area.",
                        ConfigCategory.SPAWNING, FamilyFactory.enabled(),
                        FamilyFactory.duration("cooldown", 300, 0, 86_400, "Default local respawn delay in seconds."),
                        FamilyFactory.distance("radius", 64.0, 8.0, 256.0, "Cooldown region radius."),
                        FamilyFactory.list("species_overrides", ValueType.WEIGHTED_LIST, "Per-species cooldown values."),
                        FamilyFactory.bool("start_on_capture", true, "Starts the delay after capture."),
                        FamilyFactory.bool("start_on_defeat", true, "Starts the delay after defeat."),
                        FamilyFactory.bool("start_on_despawn", true, "Starts the delay after natural despawn."),
                        FamilyFactory.multiplier("rarity_scaling", 1.0, 0.0, 100.0, "Multiplier applied from the encounter rarity.")
                ),
                FamilyFactory.family(4, "ecological_diversity_bias", "Ecological Diversity Bias",
                        "Uses recent local spawn history to favor eligible species not recently selected.",
                        ConfigCategory.SPAWNING, FamilyFactory.enabled(),
                        FamilyFactory.multiplier("strength", 0.5, 0.0, 10.0, "Maximum weight adjustment for underrepresented species."),
                        FamilyFactory.integer("history_window", 64, 1, 4096, "Number of local successful spawns retained."),
                        FamilyFactory.distance("radius", 96.0, 8.0, 512.0, "History sampling radius."),
                        FamilyFactory.integer("minimum_unique_species_target", 6, 1, 256, "Diversity target before bias relaxes."),
                        FamilyFactory.list("rarity_exemptions", ValueType.RARITY, "Rarities that retain their normal weights."),
                        FamilyFactory.list("species_exemptions", ValueType.SPECIES, "Species that retain their normal weights.")
                ),
                FamilyFactory.family(5, "duplicate_spawn_suppression", "Duplicate Spawn Suppression",
                        "Reduces accidental clusters of identical wild Pokémon outside configured pack species.",
                        ConfigCategory.SPAWNING, FamilyFactory.enabled(),
                        FamilyFactory.integer("duplicate_threshold", 3, 1, 128, "Nearby identical wild count where suppression begins."),
                        FamilyFactory.distance("scan_radius", 48.0, 4.0, 256.0, "Duplicate-check radius."),
                        FamilyFactory.multiplier("suppression_multiplier", 0.2, 0.0, 1.0, "Spawn weight retained beyond the threshold."),
                        FamilyFactory.list("species_whitelist", ValueType.WHITELIST, "When non-empty, only these species are evaluated."),
                        FamilyFactory.list("species_blacklist", ValueType.BLACKLIST, "Species never evaluated."),
                        FamilyFactory.list("pack_spawn_exemptions", ValueType.SPECIES, "Species allowed to form natural groups.")
                ),
                FamilyFactory.family(6, "natural_group_spawn_rules", "Natural Group Spawn Rules",
                        "Controls cohesive groups created from a single eligible natural spawn.",
                        ConfigCategory.SPAWNING, FamilyFactory.enabled(),
                        FamilyFactory.integer("minimum_group_size", 2, 1, 32, "Smallest generated group."),
                        FamilyFactory.integer("maximum_group_size", 4, 1, 64, "Largest generated group."),
                        FamilyFactory.distance("group_radius", 8.0, 1.0, 64.0, "Maximum member placement radius."),
                        FamilyFactory.integer("level_variance", 2, 0, 100, "Maximum level difference among group members."),
                        FamilyFactory.enumeration("shiny_group_behavior", "independent", "How shiny rolls are evaluated for group members.", "independent", "leader_only", "shared_roll"),
                        FamilyFactory.list("species_overrides", ValueType.WEIGHTED_LIST, "Per-species group size and behavior rules.")
                ),
                FamilyFactory.family(7, "altitude_distribution_bias", "Altitude Distribution Bias",
                        "Applies compiled height-band weight multipliers after a spawn is otherwise eligible.",
                        ConfigCategory.SPAWNING, FamilyFactory.enabled(),
                        FamilyFactory.list("altitude_bands", ValueType.WEIGHTED_LIST, "Height ranges and their spawn multipliers."),
                        FamilyFactory.list("dimension_overrides", ValueType.WEIGHTED_LIST, "Dimension-specific height bands."),
                        FamilyFactory.list("biome_overrides", ValueType.WEIGHTED_LIST, "Biome-specific height bands."),
                        FamilyFactory.list("species_overrides", ValueType.WEIGHTED_LIST, "Species-specific height bands.")
                ),
                FamilyFactory.family(8, "structure_proximity_spawn_modifiers", "Structure Proximity Spawn Modifiers",
                        "Adjusts eligible encounter weights near selected Minecraft structures.",
                        ConfigCategory.SPAWNING, FamilyFactory.enabled(),
                        FamilyFactory.list("rules", ValueType.WEIGHTED_LIST, "Structure, radius, multiplier, and selector rules."),
                        FamilyFactory.enumeration("position_mode", "both", "Whether rules apply inside, outside, or both.", "inside", "outside", "both"),
                        FamilyFactory.integer("cache_seconds", 30, 1, 3600, "Structure lookup cache duration.")
                ),
                FamilyFactory.family(9, "player_activity_spawn_response", "Player Activity Spawn Response",
                        "Adjusts local spawn pressure using cached movement and AFK state.",
                        ConfigCategory.SPAWNING, FamilyFactory.enabled(),
                        FamilyFactory.duration("stationary_threshold", 120, 1, 86_400, "Seconds before a player is considered stationary."),
                        FamilyFactory.distance("movement_threshold", 32.0, 1.0, 1024.0, "Distance that qualifies as exploration."),
                        FamilyFactory.multiplier("stationary_multiplier", 0.5, 0.0, 10.0, "Spawn weight around stationary players."),
                        FamilyFactory.multiplier("exploration_multiplier", 1.25, 0.0, 10.0, "Spawn weight around exploring players."),
                        FamilyFactory.bool("afk_detection", true, "Uses input/activity timestamps when available."),
                        FamilyFactory.bool("exempt_creative", true, "Ignores creative players."),
                        FamilyFactory.bool("exempt_spectator", true, "Ignores spectator players.")
                ),
                FamilyFactory.family(10, "wild_spawn_grace_period", "Wild Spawn Grace Period",
                        "Prevents newly spawned wild Pokémon from being selected for early despawn.",
                        ConfigCategory.SPAWNING, FamilyFactory.enabled(),
                        FamilyFactory.duration("grace_duration", 120, 0, 86_400, "Base despawn protection duration."),
                        FamilyFactory.multiplier("rarity_scaling", 1.0, 0.0, 100.0, "Additional duration scaling by rarity."),
                        FamilyFactory.duration("shiny_override", 1800, 0, 604_800, "Grace duration for shiny Pokémon."),
                        FamilyFactory.duration("legendary_override", 1800, 0, 604_800, "Grace duration for legendary Pokémon."),
                        FamilyFactory.duration("player_nearby_extension", 60, 0, 86_400, "Extension applied while a player is nearby."),
                        FamilyFactory.bool("pause_during_battle", true, "Pauses grace countdown while the Pokémon is battling.")
                )
        );
    }
}
