/*
 * Holds a fixed table from family ID to the set of setting IDs under it, and answers lookups
 * against it. The table is built once, when the class loads, from the private entry helper. The
 * static queries only read it. A family ID that is not in the table is treated as having no
 * settings: the lookups return false or an empty set, not null.
 */
package com.sellenex.cobblemonexpandedconfigs.config;

import java.util.Map;
import java.util.Set;

/** Index of the families and settings supported at runtime. */
public final class RuntimeFamilySupport {
    /**
     * Keys are family IDs and values are their setting IDs, some of them dotted such as cec.open.
     * Map.ofEntries fails class loading if a family is listed twice. Set.of does the same if a
     * setting repeats within one family. The same setting ID may appear under several families,
     * such as creative_bypass under all three riding families. Iteration order of both the map and
     * the sets is unspecified.
     */
    private static final Map<String, Set<String>> SUPPORTED = Map.ofEntries(
        entry("battle_only_capture_rules", "species", "minimum_level", "maximum_level"),
        entry("battle_ready_party_requirement", "minimum_healthy_pokemon"),
        entry("berry_harvest_yield_scaling", "global_multiplier"),
        entry("capture_attempt_cooldown_per_pokemon", "context", "duration", "failed_throw_only", "scope"),
        entry("captured_pokemon_server_tags", "record_active_profile", "record_biome", "record_dimension"),
        entry("cobblemon_command_permission_matrix", "cec.open", "cec.get", "cec.set", "cec.reload", "cec.audit", "cec.profile"),
        entry("dimension_entry_spawn_grace", "affected_rarities", "grace_time", "scope"),
        entry("duplicate_spawn_suppression", "duplicate_threshold", "pack_spawn_exemptions", "scan_radius", "species_blacklist", "species_whitelist", "suppression_multiplier"),
        entry("dynamic_population_pressure", "excluded_dimensions", "excluded_species", "hard_cap", "pressure_curve", "scan_radius", "soft_cap", "target_population", "vertical_radius"),
        entry("experience_source_multipliers", "battle_multiplier", "candy_multiplier", "command_multiplier", "maximum_award", "minimum_award", "other_multiplier", "rounding", "sidemod_multiplier", "sidemod_overrides", "species_overrides"),
        entry("first_catch_species_bonus", "bonus_multiplier", "species_exclusions"),
        entry("friendship_loss_rules", "fainting", "minimum_floor"),
        entry("mass_release_limits", "maximum_per_minute"),
        entry("moon_phase_encounter_modifiers", "dimensions", "phase_0_multiplier", "phase_1_multiplier", "phase_2_multiplier", "phase_3_multiplier", "phase_4_multiplier", "phase_5_multiplier", "phase_6_multiplier", "phase_7_multiplier", "rarities"),
        entry("out_of_battle_capture_restrictions", "list_mode", "maximum_health_percent", "species", "minimum_level", "maximum_level"),
        entry("per_species_local_population_caps", "default_cap", "form_overrides", "ignore_player_owned", "legendary_handling", "radius", "species_overrides", "vertical_radius"),
        entry("pokemon_riding_movement", "creative_bypass", "flying_speed_multiplier", "ground_speed_multiplier", "sprint_speed_multiplier", "swimming_speed_multiplier"),
        entry("pokemon_riding_rules", "allow_flying", "allow_swimming", "allow_while_battling", "allow_wild_pokemon", "creative_bypass", "dimension_blacklist", "maximum_level", "maximum_passengers", "maximum_ride_duration", "minimum_friendship", "minimum_health_percent", "minimum_level", "notify_on_dismount", "owner_only", "remount_cooldown", "species_blacklist", "species_whitelist"),
        entry("pokemon_riding_stamina", "creative_bypass", "dismount_when_exhausted", "drain_per_second", "exhausted_speed_multiplier", "flying_drain_multiplier", "maximum_stamina", "minimum_stamina_to_mount_percent", "recovery_delay", "recovery_per_second", "show_action_bar", "sprint_drain_multiplier", "swimming_drain_multiplier"),
        entry("pvp_held_item_clause", "exempt_items"),
        entry("pvp_species_clause", "form_handling"),
        entry("pvp_team_size_rules", "exact_size_mode", "maximum", "minimum"),
        entry("rare_encounter_protection", "eligible_rarities", "maximum_multiplier", "multiplier_curve", "reset_on_encounter", "scope", "threshold"),
        entry("release_confirmation_protection", "legendary", "minimum_level", "minimum_perfect_ivs", "mythical", "shiny"),
        entry("repeat_species_capture_scaling", "ceiling", "floor", "history_size", "mode", "multiplier_per_capture", "reset_period", "shiny_exemption"),
        entry("runtime_rule_profiles", "active_profile"),
        entry("species_growth_rate_xp_scaling", "category_multipliers", "maximum_multiplier", "minimum_multiplier", "species_overrides"),
        entry("time_window_encounter_weighting", "dawn_multiplier", "day_multiplier", "dusk_multiplier", "night_multiplier", "rarities", "transition_duration"),
        entry("unique_encounter_area_protection", "ignore_battling", "ignore_player_owned", "radius", "rarities", "species"),
        entry("wild_iv_ceiling", "maximum_iv", "maximum_qualifying_stats"),
        entry("wild_iv_floor", "minimum_iv", "minimum_qualifying_stats")
    );

    /**
     * Private so the class is used only through its static methods.
     */
    private RuntimeFamilySupport() {}

    /**
     * True only when the family has an entry; its settings are not checked.
     */
    public static boolean isSupported(String familyId) { return SUPPORTED.containsKey(familyId); }
    /**
     * An unknown family falls back to an empty set, so this returns false for any setting in it
     * rather than throwing.
     */
    public static boolean isSupported(String familyId, String settingId) { return SUPPORTED.getOrDefault(familyId, Set.of()).contains(settingId); }
    /**
     * The returned key set is unmodifiable.
     */
    public static Set<String> familyIds() { return SUPPORTED.keySet(); }
    /**
     * Returns the stored immutable set, or an empty set for an unknown family.
     */
    public static Set<String> settingIds(String familyId) { return SUPPORTED.getOrDefault(familyId, Set.of()); }
    /**
     * Counts each setting once per family that lists it. pokemon_riding_movement adds 5 and
     * pokemon_riding_stamina adds 13, so a shared ID such as creative_bypass is counted in each.
     */
    public static int settingCount() { return SUPPORTED.values().stream().mapToInt(Set::size).sum(); }

    /**
     * Wraps the varargs in an immutable set, so callers cannot change the table afterwards.
     */
    private static Map.Entry<String, Set<String>> entry(String familyId, String... settingIds) {
        return Map.entry(familyId, Set.of(settingIds));
    }
}
