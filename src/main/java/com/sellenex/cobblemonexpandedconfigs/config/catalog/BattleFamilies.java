/*
 * Declares the battle setting families 31 to 40 through FamilyFactory and returns them in that
 * order as an immutable list. BuiltInFamilyCatalog appends this list after the capture families
 * and before the progression ones. Most entries use family, but battle_spectator_limits uses
 * partial with an extra string naming CobblemonConfig.allowSpectating. Numeric settings pass three
 * numbers and then a description, enumerations pass a default and then the allowed values, and
 * list settings pass a ValueType for their entries, which is why this file imports ValueType.
 */
package com.sellenex.cobblemonexpandedconfigs.config.catalog;

import com.sellenex.cobblemonexpandedconfigs.config.ConfigCategory;
import com.sellenex.cobblemonexpandedconfigs.config.FamilyDefinition;
import com.sellenex.cobblemonexpandedconfigs.config.ValueType;

import java.util.List;

/**
 * This holder is package-private and reachable only from the catalog package. It has no fields, so
 * create is its only entry point.
 */
final class BattleFamilies {
    /**
     * The private constructor blocks instantiation.
     */
    private BattleFamilies() {
    }

    /**
     * Distances are written as double literals and durations as whole numbers. In every numeric
     * entry the first number lies between the other two, such as maximum_range at 16.0 within 1.0
     * to 256.0, or timeout at 30 within 1 to 3600. Some defaults sit on a bound: maximum_level is
     * 1000, its upper limit, and minimum_level is 1, its lower one. The team size minimum and
     * maximum each use their own 1 to 6 range, and these arguments express no relation between the
     * two.
     */
    static List<FamilyDefinition> create() {
        // List settings pass only a ValueType and no default: battle_formats and eligible_formats
        // use LIST, exempt_items uses ITEM, exempt_tags uses TAG and format_overrides uses
        // WEIGHTED_LIST. Enumerations such as scope (per_player or shared) and form_handling
        // (same_species or forms_separate) default to their first allowed value. Dotted ids such
        // as categories.healing and contexts.pvp group related flags by prefix. permission_bypass
        // recurs in several families, each defaulting to true. List.of throws NullPointerException
        // on a null element.
        return List.of(
                FamilyFactory.family(31, "pvp_challenge_distance", "PvP Challenge Distance", "Validates distance and visibility before creating a player battle challenge.", ConfigCategory.BATTLES,
                        FamilyFactory.enabled(),
                        FamilyFactory.distance("maximum_range", 16.0D, 1.0D, 256.0D, "Maximum challenge distance."),
                        FamilyFactory.bool("require_line_of_sight", true, "Requires unobstructed line of sight."),
                        FamilyFactory.bool("require_same_dimension", true, "Requires both players in one dimension."),
                        FamilyFactory.bool("block_spectators", true, "Prevents spectator-mode challenges."),
                        FamilyFactory.bool("permission_bypass", true, "Allows administrative bypass.")
                ),
                FamilyFactory.family(32, "pvp_challenge_expiration", "PvP Challenge Expiration", "Expires unanswered challenges and cancels them when spatial requirements stop being true.", ConfigCategory.BATTLES,
                        FamilyFactory.enabled(),
                        FamilyFactory.duration("timeout", 30, 1, 3600, "Unanswered challenge lifetime."),
                        FamilyFactory.duration("resend_cooldown", 10, 0, 3600, "Delay before resending."),
                        FamilyFactory.distance("cancellation_distance", 32.0D, 1.0D, 1024.0D, "Distance that cancels a pending challenge."),
                        FamilyFactory.bool("cancel_on_dimension_change", true, "Cancels when either player changes dimension.")
                ),
                FamilyFactory.family(33, "pvp_challenge_spam_protection", "PvP Challenge Spam Protection", "Rate-limits challenges per sender and target.", ConfigCategory.BATTLES,
                        FamilyFactory.enabled(),
                        FamilyFactory.duration("cooldown", 10, 0, 3600, "General challenge cooldown."),
                        FamilyFactory.duration("rejection_cooldown", 60, 0, 86_400, "Cooldown after a target rejects."),
                        FamilyFactory.integer("maximum_pending_challenges", 3, 1, 100, "Maximum outstanding challenges per player."),
                        FamilyFactory.bool("permission_bypass", true, "Allows administrative bypass.")
                ),
                FamilyFactory.partial(34, "battle_spectator_limits", "Battle Spectator Limits", "Adds capacity and distance rules while retaining Cobblemon's upstream spectating switch.", ConfigCategory.BATTLES, "CobblemonConfig.allowSpectating",
                        FamilyFactory.enabled(),
                        FamilyFactory.integer("maximum_spectators", 16, 0, 256, "Maximum spectators attached to a battle."),
                        FamilyFactory.distance("maximum_range", 64.0D, 1.0D, 1024.0D, "Maximum spectator distance."),
                        FamilyFactory.bool("pvp_battles", true, "Applies to PvP."),
                        FamilyFactory.bool("npc_battles", true, "Applies to NPC battles."),
                        FamilyFactory.bool("wild_battles", true, "Applies to wild battles."),
                        FamilyFactory.bool("permission_bypass", true, "Allows administrative bypass.")
                ),
                FamilyFactory.family(35, "wild_battle_reengagement_cooldown", "Wild Battle Re-Engagement Cooldown", "Prevents immediately challenging the same wild entity after fleeing.", ConfigCategory.BATTLES,
                        FamilyFactory.enabled(),
                        FamilyFactory.duration("duration", 10, 0, 86_400, "Re-engagement delay."),
                        FamilyFactory.enumeration("scope", "per_player", "Cooldown ownership.", "per_player", "shared"),
                        FamilyFactory.multiplier("rarity_scaling", 1.0D, 0.0D, 100.0D, "Cooldown scaling by rarity.")
                ),
                FamilyFactory.family(36, "battle_item_category_rules", "Battle Item Category Rules", "Applies category-level item legality to selected battle contexts.", ConfigCategory.BATTLES,
                        FamilyFactory.enabled(),
                        FamilyFactory.bool("categories.healing", true, "Allows healing items."),
                        FamilyFactory.bool("categories.status_cures", true, "Allows status cures."),
                        FamilyFactory.bool("categories.stat_boosts", true, "Allows stat boosters."),
                        FamilyFactory.bool("categories.poke_balls", true, "Allows Poké Balls where battle rules permit."),
                        FamilyFactory.bool("categories.revival", true, "Allows revival items."),
                        FamilyFactory.bool("contexts.pvp", true, "Applies configured categories to PvP."),
                        FamilyFactory.bool("contexts.wild", true, "Applies configured categories to wild battles."),
                        FamilyFactory.bool("contexts.npc", true, "Applies configured categories to NPC battles.")
                ),
                FamilyFactory.family(37, "pvp_species_clause", "PvP Species Clause", "Rejects eligible PvP teams containing duplicate species.", ConfigCategory.BATTLES,
                        FamilyFactory.enabled(),
                        FamilyFactory.enumeration("form_handling", "same_species", "How forms are compared.", "same_species", "forms_separate"),
                        FamilyFactory.enumeration("regional_form_handling", "same_species", "How regional forms are compared.", "same_species", "forms_separate"),
                        FamilyFactory.list("battle_formats", ValueType.LIST, "Formats where the clause applies."),
                        FamilyFactory.bool("permission_bypass", true, "Allows administrative bypass.")
                ),
                FamilyFactory.family(38, "pvp_held_item_clause", "PvP Held Item Clause", "Rejects eligible PvP teams containing duplicate held items.", ConfigCategory.BATTLES,
                        FamilyFactory.enabled(),
                        FamilyFactory.list("exempt_items", ValueType.ITEM, "Items excluded from duplicate checks."),
                        FamilyFactory.list("exempt_tags", ValueType.TAG, "Item tags excluded from duplicate checks."),
                        FamilyFactory.list("battle_formats", ValueType.LIST, "Formats where the clause applies."),
                        FamilyFactory.bool("permission_bypass", true, "Allows administrative bypass.")
                ),
                FamilyFactory.family(39, "pvp_team_size_rules", "PvP Team Size Rules", "Validates usable team size before an eligible PvP battle starts.", ConfigCategory.BATTLES,
                        FamilyFactory.enabled(),
                        FamilyFactory.integer("minimum", 1, 1, 6, "Minimum usable team size."),
                        FamilyFactory.integer("maximum", 6, 1, 6, "Maximum usable team size."),
                        FamilyFactory.bool("exact_size_mode", false, "Requires exactly the maximum size."),
                        FamilyFactory.list("format_overrides", ValueType.WEIGHTED_LIST, "Per-format team size rules."),
                        FamilyFactory.bool("challenge_negotiation", true, "Allows compatible sizes to be negotiated."),
                        FamilyFactory.bool("permission_bypass", true, "Allows administrative bypass.")
                ),
                FamilyFactory.family(40, "pvp_level_normalization", "PvP Level Normalization", "Creates temporary battle projections at a normalized level without mutating stored Pokémon.", ConfigCategory.BATTLES,
                        FamilyFactory.enabled(),
                        FamilyFactory.integer("normalized_level", 50, 1, 1000, "Projected battle level."),
                        FamilyFactory.integer("minimum_level", 1, 1, 1000, "Lowest eligible source level."),
                        FamilyFactory.integer("maximum_level", 1000, 1, 1000, "Highest eligible source level."),
                        FamilyFactory.bool("preserve_moves", true, "Preserves the current moveset."),
                        FamilyFactory.bool("preserve_stats", false, "Preserves derived stats instead of recalculating."),
                        FamilyFactory.bool("restore_after_battle", true, "Discards all temporary projections after battle."),
                        FamilyFactory.list("eligible_formats", ValueType.LIST, "Formats using normalization.")
                )
        );
    }
}
