/*
 * Builds the ten training-category config families, numbered 51 to 60, which cover EV gain
 * multipliers and caps, wild IV floors and ceilings, rarity-based IV bias, hyper-training
 * requirements, and friendship gain, loss and inactivity decay. One static method returns them all
 * as a list, with one FamilyFactory call per family. Each family call passes an id, a snake_case
 * key, a display name, a description and ConfigCategory.TRAINING. After those come an enabled
 * setting and then typed settings, and each typed setting takes its numeric or default arguments
 * between its key and its description text.
 */
package com.sellenex.cobblemonexpandedconfigs.config.catalog;

import com.sellenex.cobblemonexpandedconfigs.config.ConfigCategory;
import com.sellenex.cobblemonexpandedconfigs.config.FamilyDefinition;
import com.sellenex.cobblemonexpandedconfigs.config.ValueType;

import java.util.List;

/**
 * Holds static catalog data only. The class is final and package-private, so it cannot be
 * subclassed or reached from outside the catalog package.
 */
final class TrainingFamilies {
    /**
     * Private and empty, so the class is never instantiated and all access goes through the static
     * create method.
     */
    private TrainingFamilies() {
    }

    /**
     * Each call re-runs every FamilyFactory call and returns a new list. The number triples line
     * up across families. Each per-stat EV cap is given 252, 0, 252, and total_cap is given 510,
     * 0, 1512, where 1512 is 6 × 252. The qualifying and guaranteed stat counts run up to 6, which
     * matches the six stats capped in family 52. Enumeration settings pass the key, the default,
     * the description and then the allowed values, and each default (clamp, normal) appears among
     * those values. Keys such as rarity_filters, items and registered_sources repeat in different
     * families.
     */
    static List<FamilyDefinition> create() {
        // List.of keeps the families in written order and returns an unmodifiable list that throws
        // if any element is null. Durations are written as day, hour, minute and second factors.
        // 30 * 24 * 60 * 60 gives 2,592,000 for the cooldown bound, 7 * 24 * 60 * 60 gives 604,800
        // for the grace default, and 24 * 60 * 60 gives 86,400 for the decay interval default. 365
        // * 24 * 60 * 60 gives 31,536,000, which is well inside int range. Family 58 uses partial,
        // which takes an extra text after the category naming Cobblemon friendship calculators and
        // maxPokemonFriendship.
        return List.of(
                FamilyFactory.family(
                        51,
                        "ev_source_multipliers",
                        "EV Source Multipliers",
                        "Applies bounded EV multipliers according to the registered gain source.",
                        ConfigCategory.TRAINING,
                        FamilyFactory.enabled(),
                        FamilyFactory.multiplier("wild_battles", 1.0D, 0.0D, 100.0D, "Wild battle multiplier."),
                        FamilyFactory.multiplier("npc_battles", 1.0D, 0.0D, 100.0D, "NPC battle multiplier."),
                        FamilyFactory.multiplier("pvp", 1.0D, 0.0D, 100.0D, "PvP multiplier."),
                        FamilyFactory.multiplier("items", 1.0D, 0.0D, 100.0D, "Item-source multiplier."),
                        FamilyFactory.list("registered_sources", ValueType.WEIGHTED_LIST, "Additional source multipliers."),
                        FamilyFactory.list("species_overrides", ValueType.WEIGHTED_LIST, "Per-species multipliers.")
                ),
                FamilyFactory.family(
                        52,
                        "per_stat_ev_caps",
                        "Per-Stat EV Caps",
                        "Validates configurable per-stat EV ceilings before mutation.",
                        ConfigCategory.TRAINING,
                        FamilyFactory.enabled(),
                        FamilyFactory.integer("hp", 252, 0, 252, "HP EV cap."),
                        FamilyFactory.integer("attack", 252, 0, 252, "Attack EV cap."),
                        FamilyFactory.integer("defense", 252, 0, 252, "Defense EV cap."),
                        FamilyFactory.integer("special_attack", 252, 0, 252, "Special Attack EV cap."),
                        FamilyFactory.integer("special_defense", 252, 0, 252, "Special Defense EV cap."),
                        FamilyFactory.integer("speed", 252, 0, 252, "Speed EV cap.")
                ),
                FamilyFactory.family(
                        53,
                        "total_ev_cap_rules",
                        "Total EV Cap Rules",
                        "Controls total EV allocation while respecting Cobblemon's stat container invariants.",
                        ConfigCategory.TRAINING,
                        FamilyFactory.enabled(),
                        FamilyFactory.integer("total_cap", 510, 0, 1512, "Maximum allocated EV total."),
                        FamilyFactory.bool("prevent_overflow", true, "Rejects gains beyond the total cap."),
                        FamilyFactory.enumeration("item_behavior", "clamp", "EV item overflow behavior.", "clamp", "reject", "consume_partial"),
                        FamilyFactory.enumeration("battle_behavior", "clamp", "Battle EV overflow behavior.", "clamp", "discard")
                ),
                FamilyFactory.family(
                        54,
                        "wild_iv_floor",
                        "Wild IV Floor",
                        "Raises selected newly generated wild IVs to a validated floor.",
                        ConfigCategory.TRAINING,
                        FamilyFactory.enabled(),
                        FamilyFactory.integer("minimum_iv", 0, 0, 31, "Minimum qualifying IV."),
                        FamilyFactory.integer("minimum_qualifying_stats", 0, 0, 6, "Number of stats guaranteed at the floor."),
                        FamilyFactory.list("rarity_filters", ValueType.RARITY, "Affected rarities."),
                        FamilyFactory.list("species_filters", ValueType.SPECIES, "Affected species."),
                        FamilyFactory.list("dimension_filters", ValueType.DIMENSION, "Affected dimensions.")
                ),
                FamilyFactory.family(
                        55,
                        "wild_iv_ceiling",
                        "Wild IV Ceiling",
                        "Clamps selected newly generated wild IVs to a validated ceiling.",
                        ConfigCategory.TRAINING,
                        FamilyFactory.enabled(),
                        FamilyFactory.integer("maximum_iv", 31, 0, 31, "Maximum qualifying IV."),
                        FamilyFactory.integer("maximum_qualifying_stats", 6, 0, 6, "Number of stats subject to the ceiling."),
                        FamilyFactory.list("rarity_filters", ValueType.RARITY, "Affected rarities."),
                        FamilyFactory.list("species_filters", ValueType.SPECIES, "Affected species."),
                        FamilyFactory.list("dimension_filters", ValueType.DIMENSION, "Affected dimensions.")
                ),
                FamilyFactory.family(
                        56,
                        "encounter_rarity_iv_bias",
                        "Encounter Rarity IV Bias",
                        "Biases generated IV distributions from the resolved encounter rarity.",
                        ConfigCategory.TRAINING,
                        FamilyFactory.enabled(),
                        FamilyFactory.list("rarity_curves", ValueType.CURVE, "Rarity-to-IV distribution curves."),
                        FamilyFactory.integer("minimum_guaranteed_stats", 0, 0, 6, "Minimum perfect or floor-qualified stats."),
                        FamilyFactory.percentage("maximum_influence", 0.50D, 0.0D, 1.0D, "Maximum replacement influence."),
                        FamilyFactory.enumeration("legendary_handling", "normal", "Legendary handling.", "normal", "guaranteed_floor", "excluded")
                ),
                FamilyFactory.family(
                        57,
                        "hyper_training_requirements",
                        "Hyper Training Requirements",
                        "Adds validated eligibility and cost rules around registered hyper-training interactions.",
                        ConfigCategory.TRAINING,
                        FamilyFactory.enabled(),
                        FamilyFactory.integer("minimum_level", 50, 1, 1000, "Minimum Pokémon level."),
                        FamilyFactory.list("allowed_items", ValueType.ITEM, "Accepted training items."),
                        FamilyFactory.list("item_costs", ValueType.WEIGHTED_LIST, "Per-stat item costs."),
                        FamilyFactory.integer("friendship_requirement", 0, 0, 1000, "Minimum friendship."),
                        FamilyFactory.duration("cooldown", 0, 0, 30 * 24 * 60 * 60, "Per-Pokémon cooldown.")
                ),
                FamilyFactory.partial(
                        58,
                        "friendship_source_multipliers",
                        "Friendship Source Multipliers",
                        "Applies source-specific multipliers after Cobblemon calculates a friendship mutation.",
                        ConfigCategory.TRAINING,
                        "Cobblemon friendship mutation calculators and maxPokemonFriendship",
                        FamilyFactory.enabled(),
                        FamilyFactory.multiplier("walking", 1.0D, 0.0D, 100.0D, "Walking multiplier."),
                        FamilyFactory.multiplier("battle", 1.0D, 0.0D, 100.0D, "Battle multiplier."),
                        FamilyFactory.multiplier("leveling", 1.0D, 0.0D, 100.0D, "Level-up multiplier."),
                        FamilyFactory.multiplier("items", 1.0D, 0.0D, 100.0D, "Item multiplier."),
                        FamilyFactory.multiplier("healing", 1.0D, 0.0D, 100.0D, "Healing multiplier."),
                        FamilyFactory.multiplier("riding", 1.0D, 0.0D, 100.0D, "Riding multiplier."),
                        FamilyFactory.list("registered_sources", ValueType.WEIGHTED_LIST, "Additional source multipliers.")
                ),
                FamilyFactory.family(
                        59,
                        "friendship_loss_rules",
                        "Friendship Loss Rules",
                        "Defines explicit server-side friendship losses from supported events.",
                        ConfigCategory.TRAINING,
                        FamilyFactory.enabled(),
                        FamilyFactory.integer("fainting", 0, 0, 255, "Total loss on fainting; 0 prevents Cobblemon's default loss."),
                        FamilyFactory.integer("bitter_medicine", 0, 0, 255, "Loss from bitter medicine."),
                        FamilyFactory.integer("repeated_defeat", 0, 0, 255, "Additional repeated-defeat loss."),
                        FamilyFactory.integer("minimum_floor", 0, 0, 255, "Lowest resulting friendship."),
                        FamilyFactory.integer("repeat_window", 3, 1, 100, "Defeats counted for repeated loss.")
                ),
                FamilyFactory.family(
                        60,
                        "friendship_inactivity_decay",
                        "Friendship Inactivity Decay",
                        "Optionally decays friendship after a long persisted inactivity grace period.",
                        ConfigCategory.TRAINING,
                        FamilyFactory.enabled(),
                        FamilyFactory.duration("grace_period", 7 * 24 * 60 * 60, 0, 365 * 24 * 60 * 60, "Inactivity before decay begins."),
                        FamilyFactory.duration("decay_interval", 24 * 60 * 60, 60, 365 * 24 * 60 * 60, "Time between decay steps."),
                        FamilyFactory.integer("decay_amount", 1, 0, 255, "Friendship lost per interval."),
                        FamilyFactory.integer("minimum_floor", 0, 0, 255, "Lowest resulting friendship."),
                        FamilyFactory.bool("party_exemption", true, "Exempts current party members."),
                        FamilyFactory.bool("favorite_exemption", true, "Exempts addon-favorited Pokémon.")
                )
        );
    }
}
