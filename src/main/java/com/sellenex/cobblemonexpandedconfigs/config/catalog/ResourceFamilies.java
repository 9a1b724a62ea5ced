/*
 * Builds the fixed catalog of resource-category configuration families: berry and Apricorn growth
 * and harvest yield, medicine cooldowns in and out of battle, revival limits, held-item
 * restoration and healing-machine rules. Its static create method returns them as one immutable
 * list in written order. Every entry is made by a statically imported FamilyFactory helper, with
 * setting descriptors from the same helpers. It keeps no state, so each call rebuilds the list.
 */
package com.sellenex.cobblemonexpandedconfigs.config.catalog;

import com.sellenex.cobblemonexpandedconfigs.config.ConfigCategory;
import com.sellenex.cobblemonexpandedconfigs.config.FamilyDefinition;
import com.sellenex.cobblemonexpandedconfigs.config.ValueType;

import java.util.List;

import static com.sellenex.cobblemonexpandedconfigs.config.catalog.FamilyFactory.*;

/**
 * Package-private final holder with no fields, reachable only from the catalog package; all ten
 * entries carry ConfigCategory.RESOURCES and consecutive ids 71 through 80. Entries 71 and 72
 * declare identical setting keys, defaults and bounds, and so do 73 and 74. Each pair differs only
 * in family key, title and text, so a change to one member does not carry over to the other.
 */
final class ResourceFamilies {
    /**
     * Private constructor so the class cannot be instantiated; callers use create.
     */
    private ResourceFamilies() {}

    /**
     * Settings use the same shapes as the rest of the catalog. Numeric helpers take key, default,
     * lower bound, upper bound and description. enumeration takes key, default, description and
     * then its options, and list takes key, ValueType and description. skylight_influence is the
     * only setting here with a negative lower bound, allowing -1.0 to 1.0 around a default of 0.0.
     * Every duration defaults to 0 with an upper bound of 86400, except the per-player healer
     * cooldown, which allows up to 2_592_000.
     */
    static List<FamilyDefinition> create() {
        // List.of preserves this order and returns an unmodifiable list that throws if any factory
        // call yields null. held_item_recovery_rules has both a WHITELIST and a BLACKLIST list;
        // its booleans default to true for pvp and tournament_tagged and false for wild_battle and
        // npc_battle. Both healing-machine entries are partial and name Cobblemon's healer charge
        // settings as the upstream controls they sit beside. revival_restrictions defaults
        // per_battle_limit to 0 within 0..100 and every context flag to true.
        return List.of(
                family(71, "berry_regrowth_environment_scaling", "Berry Regrowth Environment Scaling", "Applies cached environmental multipliers to berry growth progress.", ConfigCategory.RESOURCES,
                        enabled(), list("biome_multipliers", ValueType.WEIGHTED_LIST, "Biome and biome-tag multipliers."), list("dimension_multipliers", ValueType.WEIGHTED_LIST, "Dimension multipliers."),
                        multiplier("rain_multiplier", 1.0, 0.0, 100.0, "Rain multiplier."), multiplier("thunder_multiplier", 1.0, 0.0, 100.0, "Thunder multiplier."),
                        percentage("skylight_influence", 0.0, -1.0, 1.0, "Normalized skylight influence.")),
                family(72, "apricorn_regrowth_environment_scaling", "Apricorn Regrowth Environment Scaling", "Applies cached environmental multipliers to Apricorn growth progress.", ConfigCategory.RESOURCES,
                        enabled(), list("biome_multipliers", ValueType.WEIGHTED_LIST, "Biome and biome-tag multipliers."), list("dimension_multipliers", ValueType.WEIGHTED_LIST, "Dimension multipliers."),
                        multiplier("rain_multiplier", 1.0, 0.0, 100.0, "Rain multiplier."), multiplier("thunder_multiplier", 1.0, 0.0, 100.0, "Thunder multiplier."),
                        percentage("skylight_influence", 0.0, -1.0, 1.0, "Normalized skylight influence.")),
                datapack(73, "berry_harvest_yield_scaling", "Berry Harvest Yield Scaling", "Applies bounded post-loot yield scaling for common server rules with explicit automation handling.", ConfigCategory.RESOURCES,
                        "Loot tables can express fixed yield changes but not all contextual multipliers.", enabled(), multiplier("global_multiplier", 1.0, 0.0, 100.0, "Global berry yield multiplier."),
                        list("biome_multipliers", ValueType.WEIGHTED_LIST, "Biome-specific multipliers."), bool("fortune_interaction", true, "Retains Fortune effects."),
                        multiplier("manual_harvest_multiplier", 1.0, 0.0, 100.0, "Manual-harvest multiplier."), enumeration("automation_handling", "normal", "Automation yield policy.", "normal", "reduced", "disabled")),
                datapack(74, "apricorn_harvest_yield_scaling", "Apricorn Harvest Yield Scaling", "Applies bounded post-loot Apricorn yield scaling with explicit automation handling.", ConfigCategory.RESOURCES,
                        "Loot tables can express fixed yield changes but not all contextual multipliers.", enabled(), multiplier("global_multiplier", 1.0, 0.0, 100.0, "Global Apricorn multiplier."),
                        list("biome_multipliers", ValueType.WEIGHTED_LIST, "Biome-specific multipliers."), bool("fortune_interaction", true, "Retains Fortune effects."),
                        multiplier("manual_harvest_multiplier", 1.0, 0.0, 100.0, "Manual-harvest multiplier."), enumeration("automation_handling", "normal", "Automation yield policy.", "normal", "reduced", "disabled")),
                family(75, "pokemon_medicine_cooldowns", "Pokémon Medicine Cooldowns", "Applies per-player or per-Pokémon cooldowns to out-of-battle medicine use.", ConfigCategory.RESOURCES,
                        enabled(), list("category_cooldowns", ValueType.WEIGHTED_LIST, "Medicine category cooldowns."), list("item_overrides", ValueType.WEIGHTED_LIST, "Individual item cooldowns."),
                        duration("default_duration", 0, 0, 86400, "Default cooldown."), enumeration("scope", "per_pokemon", "Cooldown ownership.", "per_pokemon", "per_player"), bool("creative_bypass", true, "Exempts creative players.")),
                family(76, "battle_medicine_cooldowns", "Battle Medicine Cooldowns", "Applies independent cooldowns to otherwise-legal medicine during battle.", ConfigCategory.RESOURCES,
                        enabled(), list("category_cooldowns", ValueType.WEIGHTED_LIST, "Medicine category cooldowns."), list("item_overrides", ValueType.WEIGHTED_LIST, "Individual item cooldowns."),
                        duration("default_duration", 0, 0, 86400, "Default cooldown."), enumeration("countdown_mode", "turns", "Cooldown unit.", "turns", "seconds"), bool("creative_bypass", true, "Exempts creative players.")),
                family(77, "revival_restrictions", "Revival Restrictions", "Limits revival item use per battle context without changing upstream item legality by default.", ConfigCategory.RESOURCES,
                        enabled(), integer("per_battle_limit", 0, 0, 100, "Zero means unlimited."), bool("outside_battle", true, "Allows outside-battle use."), bool("pvp", true, "Allows use in PvP."),
                        bool("npc_battles", true, "Allows use in NPC battles."), bool("wild_battles", true, "Allows use in wild battles.")),
                family(78, "held_item_recovery_rules", "Held Item Recovery Rules", "Restores eligible consumed held items after selected battle contexts using pre-battle snapshots.", ConfigCategory.RESOURCES,
                        enabled(), bool("wild_battle", false, "Restores after wild battles."), bool("npc_battle", false, "Restores after NPC battles."),
                        bool("pvp", true, "Restores after PvP."), bool("tournament_tagged", true, "Restores after tournament-tagged battles."),
                        list("whitelist", ValueType.WHITELIST, "Eligible items."), list("blacklist", ValueType.BLACKLIST, "Never-restored items.")),
                partial(79, "healing_machine_player_cooldowns", "Healing Machine Player Cooldowns", "Adds per-player use cooldowns independently of Cobblemon's machine charge system.", ConfigCategory.RESOURCES,
                        "CobblemonConfig infiniteHealerCharge, maxHealerCharge, and chargeGainedPerTick", enabled(), duration("cooldown", 0, 0, 2_592_000, "Per-player use cooldown."),
                        bool("permission_bypass", true, "Allows administrative bypass."), list("dimension_overrides", ValueType.WEIGHTED_LIST, "Per-dimension cooldowns."),
                        list("machine_overrides", ValueType.WEIGHTED_LIST, "Per-machine cooldowns.")),
                partial(80, "healing_machine_usage_rules", "Healing Machine Usage Rules", "Validates player state and location before a healer begins, without changing upstream charge values.", ConfigCategory.RESOURCES,
                        "Cobblemon healing machine charge configuration", enabled(), duration("combat_cooldown", 0, 0, 86400, "Delay after non-player combat."),
                        duration("recent_pvp_cooldown", 0, 0, 86400, "Delay after PvP combat."), list("dimension_restrictions", ValueType.DIMENSION, "Disallowed dimensions."),
                        list("permission_groups", ValueType.LIST, "Permission-specific rules."), bool("claims_integration", false, "Uses an installed claims provider when available."),
                        bool("creative_bypass", true, "Exempts creative players."))
        );
    }
}
