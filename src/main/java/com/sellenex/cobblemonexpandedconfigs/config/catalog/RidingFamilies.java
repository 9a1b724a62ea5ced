/*
 * Declares the riding settings catalog as three numbered families, 101 to 103, covering ride
 * eligibility, speed multipliers and stamina. Each family is built through FamilyFactory from a
 * key, a display name, a description, the RIDING category, an enabled switch and its typed
 * settings, in display order. Control runs one way: create() calls the factory once per setting
 * and family and hands back the ordered result, keeping no state between calls. Other code in the
 * catalog package reaches these definitions only through create().
 */
package com.sellenex.cobblemonexpandedconfigs.config.catalog;

import com.sellenex.cobblemonexpandedconfigs.config.ConfigCategory;
import com.sellenex.cobblemonexpandedconfigs.config.FamilyDefinition;
import com.sellenex.cobblemonexpandedconfigs.config.ValueType;

import java.util.List;

/**
 * Final and package-private, so it cannot be subclassed and is visible only inside the catalog
 * package; it holds no fields and only groups the riding definitions.
 */
final class RidingFamilies {

    /**
     * The private constructor blocks instantiation, leaving the static create() as the only entry
     * point.
     */
    private RidingFamilies() {
    }

    /**
     * Builds a fresh list on every call and reruns each factory call, so callers should not expect
     * the same instances back. In every numeric setting here the first number lies between the two
     * that follow it, for example minimum_friendship 0 within 0 to 255, and a changed default has
     * to stay inside its pair. Keys such as creative_bypass recur in all three families with
     * different defaults (true, false, true), so a key is meaningful only together with its
     * family.
     */
    static List<FamilyDefinition> create() {
        // List.of keeps the families in written order, returns an unmodifiable list and throws
        // NullPointerException for a null element. At the defaults the movement family stacks
        // ground 1.0 with sprint 1.25 for 1.25x, well under the 25x cap its description states,
        // and each movement multiplier's upper bound is also 25.0. In the stamina family, 120
        // maximum points drained at 1.0 per second last 120 seconds of base riding, and the mount
        // threshold of 0.1 equals 12 of those points. exhausted_speed_multiplier is bounded 0 to
        // 1, so it can only slow a mount.
        return List.of(
                FamilyFactory.family(101, "pokemon_riding_rules", "Pokémon Riding Rules",
                        "Applies server-authoritative eligibility and safety rules around Cobblemon 1.7.3's native Pokémon mounts.",
                        ConfigCategory.RIDING, FamilyFactory.enabled(),
                        FamilyFactory.bool("owner_only", true, "Only the Pokémon's owner may ride it."),
                        FamilyFactory.bool("allow_wild_pokemon", false, "Allows riding wild Pokémon when Cobblemon supports it."),
                        FamilyFactory.integer("minimum_friendship", 0, 0, 255, "Minimum friendship required to remain mounted."),
                        FamilyFactory.integer("minimum_level", 1, 1, 1000, "Lowest Pokémon level eligible for riding."),
                        FamilyFactory.integer("maximum_level", 100, 1, 1000, "Highest Pokémon level eligible for riding."),
                        FamilyFactory.percentage("minimum_health_percent", 0.0, 0.0, 1.0, "Minimum current-health fraction required for riding."),
                        FamilyFactory.bool("allow_while_battling", false, "Allows a Pokémon to carry riders while battling."),
                        FamilyFactory.bool("allow_flying", true, "Allows riding while the Pokémon reports a flying state."),
                        FamilyFactory.bool("allow_swimming", true, "Allows riding while the Pokémon is submerged."),
                        FamilyFactory.list("dimension_blacklist", ValueType.DIMENSION, "Dimensions where Pokémon riding is denied."),
                        FamilyFactory.list("species_whitelist", ValueType.SPECIES, "If non-empty, only these species may be ridden."),
                        FamilyFactory.list("species_blacklist", ValueType.SPECIES, "Species that may never be ridden."),
                        FamilyFactory.integer("maximum_passengers", 1, 1, 16, "Maximum simultaneous passengers on one Pokémon."),
                        FamilyFactory.duration("maximum_ride_duration", 0, 0, 86_400, "Maximum continuous ride in seconds; zero is unlimited."),
                        FamilyFactory.duration("remount_cooldown", 0, 0, 3_600, "Delay in seconds before a rider may mount again."),
                        FamilyFactory.bool("creative_bypass", true, "Creative-mode riders bypass eligibility and duration rules."),
                        FamilyFactory.bool("notify_on_dismount", true, "Explains why Expanded Configs forced a dismount.")),

                FamilyFactory.family(102, "pokemon_riding_movement", "Pokémon Riding Movement",
                        "Applies a true collision-checked movement multiplier to Cobblemon 1.7.3 land, air, and liquid mounts without mutating native riding stats. Stacked results are capped at 25x.",
                        ConfigCategory.RIDING, FamilyFactory.enabled(),
                        FamilyFactory.multiplier("ground_speed_multiplier", 1.0, 0.1, 25.0, "Ground riding speed multiplier."),
                        FamilyFactory.multiplier("sprint_speed_multiplier", 1.25, 0.1, 25.0, "Additional multiplier while the rider or mount is sprinting."),
                        FamilyFactory.multiplier("flying_speed_multiplier", 1.0, 0.1, 25.0, "Flying riding speed multiplier."),
                        FamilyFactory.multiplier("swimming_speed_multiplier", 1.0, 0.1, 25.0, "Submerged riding speed multiplier."),
                        FamilyFactory.bool("creative_bypass", false, "Creative-mode riders ignore configured speed multipliers.")),

                FamilyFactory.family(103, "pokemon_riding_stamina", "Pokémon Riding Stamina",
                        "Adds server-authoritative stamina drain, recovery, exhaustion, and remount requirements to Pokémon riding.",
                        ConfigCategory.RIDING, FamilyFactory.enabled(),
                        FamilyFactory.duration("maximum_stamina", 120, 1, 86_400, "Maximum stamina, expressed as seconds of base-rate riding."),
                        FamilyFactory.decimal("drain_per_second", 1.0, 0.01, 100.0, "Stamina points drained per second while riding."),
                        FamilyFactory.multiplier("sprint_drain_multiplier", 2.0, 0.0, 20.0, "Additional stamina drain while the rider or mount is sprinting."),
                        FamilyFactory.multiplier("flying_drain_multiplier", 1.5, 0.0, 20.0, "Stamina drain multiplier while flying."),
                        FamilyFactory.multiplier("swimming_drain_multiplier", 1.25, 0.0, 20.0, "Stamina drain multiplier while submerged."),
                        FamilyFactory.decimal("recovery_per_second", 2.0, 0.0, 100.0, "Stamina points recovered per second while resting."),
                        FamilyFactory.duration("recovery_delay", 5, 0, 3_600, "Rest time before stamina begins recovering."),
                        FamilyFactory.percentage("minimum_stamina_to_mount_percent", 0.1, 0.0, 1.0, "Minimum recovered stamina fraction required to mount."),
                        FamilyFactory.bool("dismount_when_exhausted", true, "Forces the rider to dismount when stamina reaches zero."),
                        FamilyFactory.multiplier("exhausted_speed_multiplier", 0.25, 0.0, 1.0, "Speed multiplier at zero stamina when forced dismount is off."),
                        FamilyFactory.bool("creative_bypass", true, "Creative-mode riders do not consume stamina."),
                        FamilyFactory.bool("show_action_bar", true, "Shows the rider's remaining stamina once per second."))
        );
    }
}
