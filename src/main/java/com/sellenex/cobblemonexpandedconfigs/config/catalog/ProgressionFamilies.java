/*
 * Builds the fixed catalog of progression-category configuration families: level allowances from
 * advancements or dimensions, obedience consequences, XP scaling, catch-up and banking,
 * participation, move learning and experience-source multipliers. The single static create method
 * returns them as one immutable list. Each entry is built by a statically imported FamilyFactory
 * helper and filled with setting descriptors from the same helpers. Nothing is kept between calls,
 * so each call runs every factory call again and builds a new list, and callers need no setup
 * first.
 */
package com.sellenex.cobblemonexpandedconfigs.config.catalog;

import com.sellenex.cobblemonexpandedconfigs.config.ConfigCategory;
import com.sellenex.cobblemonexpandedconfigs.config.FamilyDefinition;
import com.sellenex.cobblemonexpandedconfigs.config.ValueType;

import java.util.List;

import static com.sellenex.cobblemonexpandedconfigs.config.catalog.FamilyFactory.*;

/**
 * Package-private and final, so only code in the catalog package can reach it and it cannot be
 * subclassed; it holds no fields and exists only to host create. Every entry here passes
 * ConfigCategory.PROGRESSION, with ids 41 through 50 followed by 104. List settings take only a
 * key, a ValueType and a description, with no default or bounds, so their ValueType
 * (WEIGHTED_LIST, CURVE, SPECIES or DIMENSION) is the only constraint given at this level.
 */
final class ProgressionFamilies {
    /**
     * Private constructor blocks instantiation, since all access goes through the static create
     * method.
     */
    private ProgressionFamilies() {}

    /**
     * Three entry shapes appear. family takes id, key, display title, description, category and
     * then setting descriptors. datapack and partial insert one extra string after the category:
     * for datapack entries it explains what plain datapack features can express, and for partial
     * entries it names the Cobblemon settings or systems left in charge upstream. Numeric setting
     * helpers take the snake_case key, then three values that read as default, lower bound and
     * upper bound, then a description; in every call here the default lies inside that range, e.g.
     * grace_levels 5 within 0..1000.
     */
    static List<FamilyDefinition> create() {
        // List.of keeps the written order and yields an unmodifiable list that rejects null
        // elements, so a factory call returning null would make create throw. Enumeration settings
        // pass the default right after the key, then a description, then the allowed options, and
        // in each one here the default is also the first option listed, e.g. consequence defaults
        // to move_failure out of move_failure, forced_switch and battle_restriction. The
        // experience_source_multipliers entry pairs minimum_award 0 with maximum_award
        // Integer.MAX_VALUE, so its default bounds span the whole non-negative int range.
        return List.of(
                family(41, "overlevel_obedience_rules", "Over-Level Obedience Rules", "Applies battle obedience consequences when a Pokémon exceeds its owner's progression allowance without changing Cobblemon's global maximum level.", ConfigCategory.PROGRESSION,
                        enabled(), enumeration("allowance_source", "advancement", "Source used to calculate the owner's allowance.", "advancement", "permission", "scoreboard"),
                        integer("grace_levels", 5, 0, 1000, "Levels above the allowance before consequences begin."), enumeration("consequence", "move_failure", "Consequence for an over-level Pokémon.", "move_failure", "forced_switch", "battle_restriction"),
                        percentage("maximum_failure_chance", 0.5, 0.0, 1.0, "Maximum move-failure chance."), bool("owner_caught_exemption", false, "Exempts Pokémon caught by their current owner."),
                        bool("admin_bypass", true, "Allows administrative bypass.")),
                datapack(42, "advancement_based_level_caps", "Advancement-Based Level Caps", "Maps advancement completion to per-player progression allowances without replacing Cobblemon's global maximum.", ConfigCategory.PROGRESSION,
                        "Minecraft advancement predicates can represent milestones; this family compiles them into a validated progression table.", enabled(), list("milestones", ValueType.WEIGHTED_LIST, "Advancement identifiers and resulting allowances."),
                        integer("default_allowance", 10, 1, 1000, "Allowance before any milestone."), bool("use_highest_unlocked", true, "Uses the highest completed milestone."),
                        bool("announce_unlocks", true, "Announces allowance increases.")),
                family(43, "dimension_based_level_caps", "Dimension-Based Level Caps", "Unlocks per-player progression allowances when dimensions are legitimately reached.", ConfigCategory.PROGRESSION,
                        enabled(), list("dimension_milestones", ValueType.WEIGHTED_LIST, "Dimension identifiers and resulting allowances."), bool("permanent_unlock", true, "Keeps an allowance after leaving a dimension."),
                        bool("temporary_cap", false, "Uses only the current dimension's allowance."), list("progression_order", ValueType.DIMENSION, "Optional ordered dimension progression.")),
                family(44, "species_growth_rate_xp_scaling", "Species Growth-Rate XP Scaling", "Applies additional XP multipliers by growth-rate category after upstream XP calculation.", ConfigCategory.PROGRESSION,
                        enabled(), list("category_multipliers", ValueType.WEIGHTED_LIST, "Growth-rate category multipliers."), list("species_overrides", ValueType.WEIGHTED_LIST, "Per-species multipliers."),
                        multiplier("minimum_multiplier", 0.0, 0.0, 100.0, "Lower bound after rule composition."), multiplier("maximum_multiplier", 10.0, 0.0, 100.0, "Upper bound after rule composition.")),
                family(45, "underleveled_catchup_xp", "Underleveled Catch-Up XP", "Boosts earned XP for Pokémon substantially below the owner's progression allowance.", ConfigCategory.PROGRESSION,
                        enabled(), integer("level_gap_threshold", 10, 1, 1000, "Gap before catch-up begins."), list("multiplier_curve", ValueType.CURVE, "Level-gap to multiplier curve."),
                        multiplier("maximum_multiplier", 3.0, 1.0, 100.0, "Maximum catch-up multiplier."), bool("respect_progression_allowance", true, "Never advances beyond the effective allowance.")),
                family(46, "overleveled_xp_diminishing_returns", "Overleveled XP Diminishing Returns", "Reduces XP earned from targets far below the participating Pokémon.", ConfigCategory.PROGRESSION,
                        enabled(), integer("level_difference", 10, 1, 1000, "Gap where diminishing returns begin."), list("falloff_curve", ValueType.CURVE, "Level-gap to retained-XP curve."),
                        multiplier("minimum_multiplier", 0.1, 0.0, 1.0, "Minimum retained XP multiplier."), list("exempt_species", ValueType.SPECIES, "Species exempt from falloff.")),
                partial(47, "party_participation_xp_rules", "Party Participation XP Rules", "Refines participation qualification without duplicating upstream PvP and experience-share multipliers.", ConfigCategory.PROGRESSION, "CobblemonConfig.allowExperienceFromPvP and experienceShareMultiplier",
                        enabled(), percentage("minimum_participation", 0.0, 0.0, 1.0, "Minimum contribution fraction."), percentage("damage_contribution_weight", 1.0, 0.0, 10.0, "Damage contribution weight."),
                        percentage("status_contribution_weight", 0.25, 0.0, 10.0, "Status contribution weight."), bool("switching_counts", true, "Counts switching into battle."),
                        enumeration("fainted_participant_handling", "eligible", "XP eligibility for fainted participants.", "eligible", "ineligible", "half")),
                family(48, "passive_party_catchup", "Passive Party Catch-Up", "Awards bounded passive XP to substantially underleveled non-participants.", ConfigCategory.PROGRESSION,
                        enabled(), percentage("percentage", 0.1, 0.0, 1.0, "Share of source XP."), integer("maximum_level", 100, 1, 1000, "Highest eligible level."),
                        integer("level_gap_requirement", 10, 1, 1000, "Required gap from progression allowance."), bool("fainted_eligible", false, "Allows fainted party members."),
                        enumeration("capped_behavior", "discard", "Behavior at an effective cap.", "discard", "bank")),
                family(49, "stored_xp_at_level_cap", "Stored XP At Level Cap", "Banks otherwise-lost XP against a per-Pokémon limit for later release.", ConfigCategory.PROGRESSION,
                        enabled(), integer("maximum_bank", 1_000_000, 0, Integer.MAX_VALUE, "Maximum banked XP."), enumeration("release_behavior", "on_cap_increase", "When banked XP is released.", "on_cap_increase", "manual", "gradual"),
                        enumeration("overflow_behavior", "discard", "Behavior beyond the bank maximum.", "discard", "convert_to_item", "notify"), bool("ui_visibility", true, "Shows banked XP in addon surfaces.")),
                partial(50, "move_learning_policy", "Move Learning Policy", "Adds server policy around full movesets and unattended prompts while retaining Cobblemon's move-learning system.", ConfigCategory.PROGRESSION, "Cobblemon's level-up move learning and move-relearner APIs",
                        enabled(), enumeration("prompt_behavior", "prompt", "Default learning interaction.", "prompt", "auto_learn", "auto_decline"), enumeration("full_moveset_behavior", "prompt_replace", "Behavior when all move slots are occupied.", "prompt_replace", "replace_oldest", "send_to_relearner", "decline"),
                        duration("auto_decline_timeout", 60, 0, 3600, "Timeout for unattended prompts."), enumeration("notification_mode", "chat", "Notification surface.", "chat", "toast", "none"), bool("protect_favorited_moves", true, "Prevents automatic replacement of addon-favorited moves.")),
                partial(104, "experience_source_multipliers", "Experience Source Multipliers", "Applies additional source- and species-specific multipliers after Cobblemon calculates the base experience award.", ConfigCategory.PROGRESSION,
                        "CobblemonConfig.experienceMultiplier, experienceShareMultiplier, and luckyEggMultiplier remain the upstream global, participation, and held-item controls.", enabled(),
                        multiplier("battle_multiplier", 1.0, 0.0, 100.0, "Additional multiplier for battle experience."),
                        multiplier("candy_multiplier", 1.0, 0.0, 100.0, "Additional multiplier for experience candies."),
                        multiplier("command_multiplier", 1.0, 0.0, 100.0, "Additional multiplier for command-awarded experience."),
                        multiplier("sidemod_multiplier", 1.0, 0.0, 100.0, "Default multiplier for experience awarded by sidemods."),
                        multiplier("other_multiplier", 1.0, 0.0, 100.0, "Multiplier for unclassified experience sources."),
                        list("sidemod_overrides", ValueType.WEIGHTED_LIST, "Per-sidemod ID multiplier overrides."),
                        list("species_overrides", ValueType.WEIGHTED_LIST, "Per-Pokémon species multiplier overrides."),
                        integer("minimum_award", 0, 0, Integer.MAX_VALUE, "Minimum positive experience award after scaling."),
                        integer("maximum_award", Integer.MAX_VALUE, 0, Integer.MAX_VALUE, "Maximum experience award after scaling."),
                        enumeration("rounding", "nearest", "How fractional scaled experience is converted to an integer.", "nearest", "floor", "ceiling")));
    }
}
