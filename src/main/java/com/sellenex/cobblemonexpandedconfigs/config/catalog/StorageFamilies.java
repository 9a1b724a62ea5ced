/*
 * Declares ten storage families, numbered 81 to 90, covering party readiness, capture placement,
 * PC box routing and naming, overflow, capture tags, release protection and limits, and pasture
 * cooldown and activity. Eight are built with FamilyFactory.family. pc_overflow_policy and
 * pasture_activity_rules use FamilyFactory.partial, which takes an extra string after the STORAGE
 * category naming related CobblemonConfig settings. create() builds the ordered list on demand and
 * keeps no state.
 */
package com.sellenex.cobblemonexpandedconfigs.config.catalog;

import com.sellenex.cobblemonexpandedconfigs.config.ConfigCategory;
import com.sellenex.cobblemonexpandedconfigs.config.FamilyDefinition;
import com.sellenex.cobblemonexpandedconfigs.config.ValueType;

import java.util.List;

/**
 * Final and package-private with no fields; only the catalog package sees it. It groups the
 * storage definitions behind the same static create() shape the riding and spawning catalogs use.
 */
final class StorageFamilies {

    /**
     * Private to stop instantiation; the static create() is the only use.
     */
    private StorageFamilies() {
    }

    /**
     * Returns a fresh list on each call. Each numeric default sits within the two bounds after it.
     * For instance, minimum_perfect_ivs 6 sits at the top of 0 to 6, and recovery_expiry 0 sits at
     * the bottom of its range, where its description makes zero mean no expiry. Enumeration
     * defaults are always among their listed options. timeout_fallback offers only
     * first_empty_slot and always_pc, a subset of the policy options that leaves out prompt, so a
     * timed-out prompt cannot be configured to fall back to another prompt.
     */
    static List<FamilyDefinition> create() {
        // List.of preserves order 81 to 90, is unmodifiable and rejects nulls. Two families put a
        // pair of bool calls on one line, which changes nothing because each setting is still a
        // separate argument in order. At the defaults, mass_release_limits allows 30 releases per
        // action and 120 per minute, so four full actions fill a minute, and a
        // confirmation_threshold of 10 means a full 30-release action needs the extra
        // confirmation. automatic_pc_box_naming falls back to the literal Unsorted, whose 8
        // characters fit the default maximum_length of 24.
        return List.of(
                FamilyFactory.family(81, "battle_ready_party_requirement", "Battle-Ready Party Requirement",
                        "Requires a minimum healthy, usable party count before selected activities.",
                        ConfigCategory.STORAGE, FamilyFactory.enabled(),
                        FamilyFactory.integer("minimum_healthy_pokemon", 1, 1, 6, "Required healthy party members."),
                        FamilyFactory.bool("pvp", true, "Applies to PvP."), FamilyFactory.bool("npc_battles", true, "Applies to NPC battles."),
                        FamilyFactory.bool("special_encounters", true, "Applies to tagged special encounters."),
                        FamilyFactory.bool("tournaments", true, "Applies to tournament-tagged activities.")),
                FamilyFactory.family(82, "capture_party_placement_policy", "Capture Party Placement Policy",
                        "Controls whether successful captures fill party gaps or route directly to storage.",
                        ConfigCategory.STORAGE, FamilyFactory.enabled(),
                        FamilyFactory.enumeration("policy", "first_empty_slot", "Default placement policy.", "first_empty_slot", "preserve_arranged_gaps", "always_pc", "prompt"),
                        FamilyFactory.bool("player_preference_permission", false, "Allows permitted players to select their policy."),
                        FamilyFactory.duration("prompt_timeout", 15, 1, 300, "Placement prompt timeout."),
                        FamilyFactory.enumeration("timeout_fallback", "first_empty_slot", "Placement after prompt timeout.", "first_empty_slot", "always_pc")),
                FamilyFactory.family(83, "automatic_pc_routing_rules", "Automatic PC Routing Rules",
                        "Routes captured Pokémon to matching boxes using ordered compiled selectors.",
                        ConfigCategory.STORAGE, FamilyFactory.enabled(),
                        FamilyFactory.list("rules", ValueType.WEIGHTED_LIST, "Ordered species, type, shiny, rarity, level, form, ball, and tag rules."),
                        FamilyFactory.enumeration("conflict_resolution", "first_match", "Rule conflict behavior.", "first_match", "most_specific"),
                        FamilyFactory.bool("create_missing_boxes", false, "Creates a configured destination box when safe."),
                        FamilyFactory.integer("maximum_rules", 256, 1, 4096, "Maximum compiled routing rules.")),
                FamilyFactory.family(84, "automatic_pc_box_naming", "Automatic PC Box Naming",
                        "Names newly routed boxes from validated templates.",
                        ConfigCategory.STORAGE, FamilyFactory.enabled(),
                        FamilyFactory.text("template", "{rule}", "Box name template."),
                        FamilyFactory.integer("maximum_length", 24, 1, 64, "Maximum generated name length."),
                        FamilyFactory.bool("rename_existing", false, "Renames existing managed boxes."),
                        FamilyFactory.text("fallback_name", "Unsorted", "Name used when no template value resolves.")),
                FamilyFactory.partial(85, "pc_overflow_policy", "PC Overflow Policy",
                        "Handles captures when configured storage is full without ever deleting Pokémon.",
                        ConfigCategory.STORAGE, "CobblemonConfig.defaultBoxCount and storage providers", FamilyFactory.enabled(),
                        FamilyFactory.enumeration("policy", "reject_capture", "Overflow behavior.", "reject_capture", "overflow_storage", "recovery_queue"),
                        FamilyFactory.bool("player_warning", true, "Warns the capturing player."),
                        FamilyFactory.bool("admin_notification", true, "Notifies administrators."),
                        FamilyFactory.integer("recovery_queue_limit", 100, 1, 10000, "Maximum recoverable overflow entries."),
                        FamilyFactory.duration("recovery_expiry", 0, 0, 31_536_000, "Optional recovery expiry; zero never expires.")),
                FamilyFactory.family(86, "captured_pokemon_server_tags", "Captured Pokémon Server Tags",
                        "Attaches namespaced addon metadata at capture using ordered selectors.",
                        ConfigCategory.STORAGE, FamilyFactory.enabled(),
                        FamilyFactory.list("rules", ValueType.WEIGHTED_LIST, "Capture conditions and metadata tag values."),
                        FamilyFactory.bool("record_dimension", false, "Records capture dimension."),
                        FamilyFactory.bool("record_biome", false, "Records capture biome."),
                        FamilyFactory.bool("record_active_profile", false, "Records the active runtime profile."),
                        FamilyFactory.integer("maximum_tags_per_pokemon", 32, 1, 256, "Maximum addon metadata tags.")),
                FamilyFactory.family(87, "release_confirmation_protection", "Release Confirmation Protection",
                        "Requires stronger confirmation for Pokémon matching valuable selectors.",
                        ConfigCategory.STORAGE, FamilyFactory.enabled(),
                        FamilyFactory.bool("shiny", true, "Protects shiny Pokémon."), FamilyFactory.bool("legendary", true, "Protects legendary Pokémon."),
                        FamilyFactory.bool("mythical", true, "Protects mythical Pokémon."),
                        FamilyFactory.integer("minimum_perfect_ivs", 6, 0, 6, "Perfect-IV count that requires confirmation."),
                        FamilyFactory.integer("minimum_level", 100, 1, 1000, "Level that requires confirmation."),
                        FamilyFactory.list("custom_tags", ValueType.TAG, "Protected addon tags."),
                        FamilyFactory.bool("favorite", true, "Protects addon-favorited Pokémon.")),
                FamilyFactory.family(88, "mass_release_limits", "Mass Release Limits",
                        "Rate-limits bulk releases and excludes protected Pokémon before mutation.",
                        ConfigCategory.STORAGE, FamilyFactory.enabled(),
                        FamilyFactory.integer("maximum_per_action", 30, 1, 10000, "Maximum releases in one operation."),
                        FamilyFactory.integer("maximum_per_minute", 120, 1, 100000, "Maximum releases per player per minute."),
                        FamilyFactory.list("protected_categories", ValueType.LIST, "Protection selectors reused from release confirmation."),
                        FamilyFactory.bool("permission_bypass", true, "Allows administrative bypass."),
                        FamilyFactory.integer("confirmation_threshold", 10, 1, 10000, "Count requiring an additional confirmation.")),
                FamilyFactory.family(89, "pasture_withdrawal_cooldown", "Pasture Withdrawal Cooldown",
                        "Rate-limits repeated withdrawal and redeposit of the same Pokémon.",
                        ConfigCategory.STORAGE, FamilyFactory.enabled(),
                        FamilyFactory.duration("duration", 0, 0, 86_400, "Withdrawal/deposit cooldown."),
                        FamilyFactory.enumeration("scope", "per_pokemon", "Cooldown ownership.", "per_pokemon", "per_player"),
                        FamilyFactory.bool("creative_bypass", true, "Exempts creative players."),
                        FamilyFactory.bool("reset_on_server_restart", false, "Uses memory-only cooldowns instead of persistence.")),
                FamilyFactory.partial(90, "pasture_activity_rules", "Pasture Activity Rules",
                        "Controls supported pasture behaviors without duplicating upstream population, chunk, or wander-distance settings.",
                        ConfigCategory.STORAGE, "CobblemonConfig defaultPasturedPokemonLimit, pastureMaxWanderDistance, and pastureMaxPerChunk", FamilyFactory.enabled(),
                        FamilyFactory.bool("active_ai", true, "Allows normal pasture AI."),
                        FamilyFactory.bool("interaction_available", true, "Allows player interaction."),
                        FamilyFactory.bool("battle_eligible", false, "Allows configured pasture battles."),
                        FamilyFactory.bool("environmental_interactions", true, "Allows supported environment interactions."),
                        FamilyFactory.enumeration("performance_mode", "normal", "AI scheduling profile.", "normal", "reduced", "stationary"),
                        FamilyFactory.duration("inactive_player_delay", 300, 0, 86_400, "Delay before reduced activity when no owner is nearby."))
        );
    }
}
