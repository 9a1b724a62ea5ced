/*
 * Declares the six Pokédex-related configuration families, numbered 91 through 96, all built with
 * the family() helper. Each is therefore classified as NEW with no upstream-equivalent text. Every
 * family leads with the shared enabled() toggle defaulting to false. It then adds settings for
 * observation tracking, undiscovered-entry display, milestone rewards and three kinds of discovery
 * announcement. The category comes from the statically imported POKEDEX constant.
 */
package com.sellenex.cobblemonexpandedconfigs.config.catalog;

import com.sellenex.cobblemonexpandedconfigs.config.FamilyDefinition;

import java.util.List;

import static com.sellenex.cobblemonexpandedconfigs.config.ConfigCategory.POKEDEX;
import static com.sellenex.cobblemonexpandedconfigs.config.ValueType.RARITY;
import static com.sellenex.cobblemonexpandedconfigs.config.ValueType.WEIGHTED_LIST;
import static com.sellenex.cobblemonexpandedconfigs.config.catalog.FamilyFactory.bool;
import static com.sellenex.cobblemonexpandedconfigs.config.catalog.FamilyFactory.distance;
import static com.sellenex.cobblemonexpandedconfigs.config.catalog.FamilyFactory.duration;
import static com.sellenex.cobblemonexpandedconfigs.config.catalog.FamilyFactory.enabled;
import static com.sellenex.cobblemonexpandedconfigs.config.catalog.FamilyFactory.enumeration;
import static com.sellenex.cobblemonexpandedconfigs.config.catalog.FamilyFactory.family;
import static com.sellenex.cobblemonexpandedconfigs.config.catalog.FamilyFactory.list;
import static com.sellenex.cobblemonexpandedconfigs.config.catalog.FamilyFactory.percentage;

/**
 * A stateless static holder whose only method is create(). Because it is package-private, only
 * code in this catalog package can reach it.
 */
final class PokedexFamilies {
    /**
     * Prevents instantiation.
     */
    private PokedexFamilies() {}

    /**
     * Returns a new unmodifiable list on each call, ordered 91 to 96, and List.of throws
     * NullPointerException on any null definition. Setting ids such as scope, cooldown and
     * species_overrides repeat across families here, so within this file an id is unique only
     * inside its own family. Keep that in mind when adding a setting or copying one between
     * families.
     */
    static List<FamilyDefinition> create() {
        // Several defaults need care when editing. minimum_rarities is the only list typed RARITY
        // rather than WEIGHTED_LIST, and like the others it starts empty. silhouette_opacity is
        // bounded 0 to 1, so its default of 1 sits at the top of its range. First-discovery
        // announcements default to private scope, while shiny and legendary ones default to
        // server. Durations are in seconds; for example, the legendary cooldown defaults to 300
        // within 0 to 86400. The distance defaults 32 and 64 are int literals widened to double.
        // Each enumeration default is among its allowed values.
        return List.of(
                family(91, "pokedex_observation_time", "Pokédex Observation Time",
                        "Adds an opt-in passive observation tracker without changing Cobblemon's normal battle and capture discovery.",
                        POKEDEX, enabled(),
                        duration("duration", 5, 1, 3600, "Continuous observation required."),
                        distance("maximum_distance", 32, 1, 256, "Maximum observation distance."),
                        bool("require_line_of_sight", true, "Requires line of sight."),
                        enumeration("obscured_behavior", "pause", "Behavior when sight is lost.", "pause", "reset"),
                        list("rarity_overrides", WEIGHTED_LIST, "Per-rarity observation durations.")),
                family(92, "pokedex_silhouette_rules", "Pokédex Silhouette Rules",
                        "Controls undiscovered entries only in addon-provided Pokédex helper surfaces.",
                        POKEDEX, enabled(),
                        enumeration("display_mode", "silhouette", "Undiscovered display.", "hidden", "silhouette", "partial"),
                        bool("name_visibility", false, "Shows undiscovered names."),
                        bool("type_visibility", false, "Shows undiscovered types."),
                        bool("habitat_visibility", false, "Shows undiscovered habitat hints."),
                        percentage("silhouette_opacity", 1, 0, 1, "Silhouette opacity.")),
                family(93, "pokedex_progression_milestone_rewards", "Pokédex Progression Milestone Rewards",
                        "Grants validated one-time server rewards at configured discovery milestones.",
                        POKEDEX, enabled(),
                        list("milestones", WEIGHTED_LIST, "Completion thresholds and reward definitions."),
                        bool("allow_commands", false, "Allows server command rewards."),
                        bool("allow_items", true, "Allows item rewards."),
                        bool("allow_xp", true, "Allows Minecraft XP rewards."),
                        bool("grant_advancements", true, "Allows advancement rewards."),
                        bool("one_time", true, "Prevents repeat claims.")),
                family(94, "first_species_discovery_announcements", "First Species Discovery Announcements",
                        "Announces a player's first discovery of a species with bounded scope and rate limits.",
                        POKEDEX, enabled(),
                        enumeration("scope", "private", "Announcement audience.", "private", "nearby", "team", "server"),
                        list("minimum_rarities", RARITY, "Rarities eligible for announcements."),
                        duration("cooldown", 5, 0, 3600, "Player announcement cooldown."),
                        distance("nearby_radius", 64, 1, 1024, "Nearby announcement radius."),
                        bool("show_player", true, "Includes the discovering player.")),
                family(95, "shiny_discovery_announcements", "Shiny Discovery Announcements",
                        "Announces eligible wild shiny discoveries with privacy-safe defaults.",
                        POKEDEX, enabled(),
                        enumeration("scope", "server", "Announcement audience.", "private", "nearby", "team", "server"),
                        bool("reveal_species", true, "Reveals the species."),
                        bool("reveal_player", true, "Reveals the discovering player."),
                        bool("reveal_coordinates", false, "Reveals coordinates."),
                        bool("reveal_dimension", false, "Reveals dimension."),
                        duration("anti_spam_cooldown", 30, 0, 86400, "Announcement cooldown.")),
                family(96, "legendary_discovery_announcements", "Legendary Discovery Announcements",
                        "Announces eligible legendary discoveries using per-species privacy rules.",
                        POKEDEX, enabled(),
                        enumeration("scope", "server", "Announcement audience.", "private", "nearby", "team", "server"),
                        bool("species_visibility", true, "Reveals the species."),
                        bool("location_visibility", false, "Reveals location."),
                        duration("cooldown", 300, 0, 86400, "Announcement cooldown."),
                        list("species_overrides", WEIGHTED_LIST, "Per-species scope and visibility rules.")));
    }
}
