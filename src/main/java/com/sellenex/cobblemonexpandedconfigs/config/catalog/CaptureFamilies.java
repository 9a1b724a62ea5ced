/*
 * Builds the capture-category configuration families, numbered 21 through 30, as a fixed catalog
 * of FamilyFactory calls. create() is the only entry point. Each entry passes a numeric id, a
 * snake_case key, a display title, a description and ConfigCategory.CAPTURE, then
 * FamilyFactory.enabled() and a run of typed settings. Those settings take positional arguments:
 * key, default, lower bound, upper bound and help text, or for enumerations key, default, help
 * text and the allowed values. The class holds no state, and every factory call runs again on each
 * call to create().
 */
package com.sellenex.cobblemonexpandedconfigs.config.catalog;

import com.sellenex.cobblemonexpandedconfigs.config.ConfigCategory;
import com.sellenex.cobblemonexpandedconfigs.config.FamilyDefinition;
import com.sellenex.cobblemonexpandedconfigs.config.ValueType;

import java.util.List;

/**
 * Package-private and final with no fields, so only code in the catalog package can reach
 * create(). Its family numbers, 21 to 30, continue directly after the 11 to 20 used by
 * EncounterFamilies, so the two shown catalogs do not share a number.
 */
final class CaptureFamilies {
    /**
     * Private and empty so the class cannot be instantiated. create() is static and needs no
     * instance state, so there is nothing for an instance to hold.
     */
    private CaptureFamilies() {
    }

    /**
     * Settings follow fixed argument orders. For example, duration("despawn_delay", 300, 1,
     * 86_400, ...) gives default 300, lower bound 1 and upper bound 86,400, and each default here
     * lies inside its own bounds. Percentages are fractions, so recovery_chance defaults to 1.0,
     * the top of its 0.0 to 1.0 range, while break_chance defaults to 0.0, the bottom. Enumeration
     * defaults are always one of the listed values, as with "both" among battle, out_of_battle and
     * both. The list settings here pass no default contents, unlike some rarity lists in
     * EncounterFamilies.
     */
    static List<FamilyDefinition> create() {
        // List.of keeps the entries in ascending order, 21 to 30, and returns an unmodifiable
        // list, so callers cannot add or drop families from the result. It throws
        // NullPointerException if any factory call yields null. Family 30 goes through
        // FamilyFactory.partial rather than family and takes one extra string after the category,
        // naming CriticalCaptureProvider and Cobblemon's captureCalculator; its settings still use
        // the usual positional pattern. Paired bounds such as floor 0.5 and ceiling 2.0 are each
        // ranged independently from 0.01 to 100.0.
        return List.of(
            FamilyFactory.family(
                21,
                "capture_attempt_cooldown_per_pokemon",
                "Capture Attempt Cooldown Per Pokémon",
                "Rate-limits repeated throws by the same player at the same wild Pokémon.",
                ConfigCategory.CAPTURE,
                FamilyFactory.enabled(),
                FamilyFactory.duration("duration", 3, 0, 3_600, "Cooldown between eligible throws."),
                FamilyFactory.enumeration("context", "both", "Contexts where cooldown applies.", "battle", "out_of_battle", "both"),
                FamilyFactory.list("ball_exemptions", ValueType.POKE_BALL, "Poké Balls exempt from cooldown."),
                FamilyFactory.multiplier("rarity_scaling", 1.0D, 0.0D, 100.0D, "Cooldown scaling by rarity."),
                FamilyFactory.bool("failed_throw_only", false, "Starts only when a throw fails."),
                FamilyFactory.enumeration("scope", "per_player", "Cooldown ownership.", "per_player", "shared")
            ),
            FamilyFactory.family(
                22,
                "missed_poke_ball_recovery",
                "Missed Poké Ball Recovery",
                "Controls recoverable ball items after a thrown ball misses all valid targets.",
                ConfigCategory.CAPTURE,
                FamilyFactory.enabled(),
                FamilyFactory.percentage("recovery_chance", 1.0D, 0.0D, 1.0D, "Chance a missed ball is recoverable."),
                FamilyFactory.duration("pickup_delay", 1, 0, 3_600, "Delay before pickup."),
                FamilyFactory.duration("despawn_delay", 300, 1, 86_400, "Recovered ball despawn delay."),
                FamilyFactory.list("ball_type_overrides", ValueType.WEIGHTED_LIST, "Per-ball recovery and break chances."),
                FamilyFactory.percentage("break_chance", 0.0D, 0.0D, 1.0D, "Chance a missed ball is destroyed."),
                FamilyFactory.duration("owner_only_pickup_duration", 30, 0, 3_600, "Owner-exclusive pickup window.")
            ),
            FamilyFactory.family(
                23,
                "failed_capture_ball_recovery",
                "Failed Capture Ball Recovery",
                "Controls ball recovery after a hit resolves as an unsuccessful capture.",
                ConfigCategory.CAPTURE,
                FamilyFactory.enabled(),
                FamilyFactory.percentage("base_chance", 0.0D, 0.0D, 1.0D, "Base recovery chance."),
                FamilyFactory.list("ball_overrides", ValueType.WEIGHTED_LIST, "Per-ball recovery chances."),
                FamilyFactory.multiplier("rarity_modifier", 1.0D, 0.0D, 100.0D, "Target-rarity recovery modifier."),
                FamilyFactory.distance("drop_distance", 1.5D, 0.0D, 16.0D, "Distance from the target where a recovered ball drops."),
                FamilyFactory.duration("owner_protection", 30, 0, 3_600, "Owner-exclusive pickup duration.")
            ),
            FamilyFactory.family(
                24,
                "post_capture_safety_window",
                "Post-Capture Safety Window",
                "Applies short-lived protections while capture resolution and storage placement complete.",
                ConfigCategory.CAPTURE,
                FamilyFactory.enabled(),
                FamilyFactory.duration("duration", 5, 0, 300, "Safety duration."),
                FamilyFactory.bool("damage_protection", true, "Protects the capturing player from mob damage."),
                FamilyFactory.bool("battle_protection", true, "Blocks new battle initiation."),
                FamilyFactory.bool("automatic_recall", true, "Recalls the captured entity immediately."),
                FamilyFactory.bool("pvp_interaction_protection", false, "Protects against player damage.")
            ),
            FamilyFactory.family(
                25,
                "battle_only_capture_rules",
                "Battle-Only Capture Rules",
                "Requires selected targets to be engaged in battle before a capture may begin.",
                ConfigCategory.CAPTURE,
                FamilyFactory.enabled(),
                FamilyFactory.list("species", ValueType.SPECIES, "Affected species."),
                FamilyFactory.list("forms", ValueType.FORM, "Affected forms."),
                FamilyFactory.list("rarities", ValueType.RARITY, "Affected rarities."),
                FamilyFactory.integer("minimum_level", 1, 1, 1_000, "Minimum affected level."),
                FamilyFactory.integer("maximum_level", 1_000, 1, 1_000, "Maximum affected level."),
                FamilyFactory.bool("include_bosses", true, "Includes eligible boss/NPC-related targets."),
                FamilyFactory.bool("permission_bypass", true, "Allows administrative bypass.")
            ),
            FamilyFactory.family(
                26,
                "out_of_battle_capture_restrictions",
                "Out-of-Battle Capture Restrictions",
                "Validates target selectors, health, and status before overworld capture starts.",
                ConfigCategory.CAPTURE,
                FamilyFactory.enabled(),
                FamilyFactory.enumeration("list_mode", "blacklist", "Species list interpretation.", "blacklist", "whitelist"),
                FamilyFactory.list("species", ValueType.SPECIES, "Species selector list."),
                FamilyFactory.list("rarities", ValueType.RARITY, "Affected rarities."),
                FamilyFactory.integer("minimum_level", 1, 1, 1_000, "Minimum affected level."),
                FamilyFactory.integer("maximum_level", 1_000, 1, 1_000, "Maximum affected level."),
                FamilyFactory.percentage("maximum_health_percent", 1.0D, 0.01D, 1.0D, "Maximum target health allowed."),
                FamilyFactory.list("required_statuses", ValueType.LIST, "Status conditions accepted by the rule.")
            ),
            FamilyFactory.family(
                27,
                "capture_assistance_sharing_rules",
                "Capture Assistance Sharing Rules",
                "Defines which recent battle participants receive capture credit and related rewards.",
                ConfigCategory.CAPTURE,
                FamilyFactory.enabled(),
                FamilyFactory.duration("participation_window", 300, 1, 86_400, "How long recent participation remains eligible."),
                FamilyFactory.enumeration("credit_mode", "thrower_only", "Capture credit recipients.", "thrower_only", "battle_participants", "nearby_team"),
                FamilyFactory.distance("nearby_radius", 32.0D, 1.0D, 256.0D, "Radius used for nearby-team credit."),
                FamilyFactory.bool("share_pokedex_credit", false, "Shares eligible Pokédex credit."),
                FamilyFactory.bool("share_advancement_credit", false, "Shares eligible advancement credit.")
            ),
            FamilyFactory.family(
                28,
                "repeat_species_capture_scaling",
                "Repeat-Species Capture Scaling",
                "Adjusts capture difficulty from a bounded recent history of successful same-species captures.",
                ConfigCategory.CAPTURE,
                FamilyFactory.enabled(),
                FamilyFactory.enumeration("mode", "discourage", "Scaling direction.", "discourage", "reward"),
                FamilyFactory.integer("history_size", 10, 1, 10_000, "Remembered same-species captures."),
                FamilyFactory.multiplier("multiplier_per_capture", 0.05D, 0.0D, 10.0D, "Difficulty change per history entry."),
                FamilyFactory.multiplier("floor", 0.5D, 0.01D, 100.0D, "Minimum resulting multiplier."),
                FamilyFactory.multiplier("ceiling", 2.0D, 0.01D, 100.0D, "Maximum resulting multiplier."),
                FamilyFactory.duration("reset_period", 86_400, 0, 31_536_000, "History expiry period."),
                FamilyFactory.bool("shiny_exemption", true, "Exempts shiny targets.")
            ),
            FamilyFactory.family(
                29,
                "first_catch_species_bonus",
                "First-Catch Species Bonus",
                "Provides a bounded capture modifier for species absent from the player's owned-species history.",
                ConfigCategory.CAPTURE,
                FamilyFactory.enabled(),
                FamilyFactory.multiplier("bonus_multiplier", 1.1D, 1.0D, 10.0D, "First-catch modifier."),
                FamilyFactory.bool("regional_forms_separate", false, "Tracks regional forms independently."),
                FamilyFactory.list("rarity_exclusions", ValueType.RARITY, "Rarities excluded from the bonus."),
                FamilyFactory.list("species_exclusions", ValueType.SPECIES, "Species excluded from the bonus."),
                FamilyFactory.bool("consume_on_success_only", true, "Retains the bonus until a successful capture.")
            ),
            FamilyFactory.partial(
                30,
                "critical_capture_controls",
                "Critical Capture Controls",
                "Adds bounded server controls around Cobblemon's existing critical-capture calculation.",
                ConfigCategory.CAPTURE,
                "CriticalCaptureProvider and the selected Cobblemon captureCalculator",
                FamilyFactory.enabled(),
                FamilyFactory.multiplier("base_multiplier", 1.0D, 0.0D, 100.0D, "Multiplier applied to the upstream critical chance."),
                FamilyFactory.multiplier("pokedex_influence", 1.0D, 0.0D, 100.0D, "Multiplier applied to upstream Pokédex influence."),
                FamilyFactory.list("rarity_modifiers", ValueType.WEIGHTED_LIST, "Per-rarity critical chance modifiers."),
                FamilyFactory.list("ball_modifiers", ValueType.WEIGHTED_LIST, "Per-ball critical chance modifiers."),
                FamilyFactory.percentage("maximum_chance", 1.0D, 0.0D, 1.0D, "Hard cap after all modifiers."),
                FamilyFactory.bool("visual_feedback", true, "Keeps critical capture visual feedback."),
                FamilyFactory.bool("audio_feedback", true, "Keeps critical capture audio feedback.")
            )
        );
    }
}
