/*
 * Declares the administration setting families 97 to 100 through FamilyFactory. Each family is
 * built from a number, a snake_case id, a display name, a description, a category and its
 * settings. Two entries use partial, which takes one extra string naming StarterConfig fields.
 * create returns the families in this fixed order as an immutable list, and BuiltInFamilyCatalog
 * appends that list last.
 */
package com.sellenex.cobblemonexpandedconfigs.config.catalog;

import com.sellenex.cobblemonexpandedconfigs.config.ConfigCategory;
import com.sellenex.cobblemonexpandedconfigs.config.FamilyDefinition;

import java.util.List;

/**
 * This holder is package-private, so only code in the catalog package, such as
 * BuiltInFamilyCatalog, can reach create.
 */
final class AdministrationFamilies {
    /**
     * The private constructor keeps the holder from being instantiated.
     */
    private AdministrationFamilies() {
    }

    /**
     * Each numeric setting passes three numbers before its description, and every one here keeps
     * the first inside the other two. For example, reminder_interval is 600 within 30 to 86_400,
     * and each cec permission level lies within 0 to 4, with open at 0 and set, reload and profile
     * at 4. Enumeration settings give the default first and then the allowed values, so
     * transition_behavior defaults to atomic out of atomic and reload_safe_only.
     */
    static List<FamilyDefinition> create() {
        // List.of yields an unmodifiable list and throws NullPointerException if any factory call
        // returns null. Family 100 declares its enabled flag explicitly, with its own description,
        // instead of calling enabled(), and its text setting active_profile defaults to default.
        // In the starter families 98 and 99, every duration has a zero lower bound except
        // reminder_interval, which starts at 30.
        return List.of(
                FamilyFactory.family(97, "cobblemon_command_permission_matrix", "Cobblemon Command Permission Matrix", "Maps Expanded Configs command actions to permission levels without bypassing installed permission providers.", ConfigCategory.ADMINISTRATION,
                        FamilyFactory.enabled(),
                        FamilyFactory.integer("cec.open", 0, 0, 4, "Permission level for /cec open."),
                        FamilyFactory.integer("cec.get", 2, 0, 4, "Permission level for /cec get."),
                        FamilyFactory.integer("cec.set", 4, 0, 4, "Permission level for /cec set."),
                        FamilyFactory.integer("cec.reload", 4, 0, 4, "Permission level for /cec reload."),
                        FamilyFactory.integer("cec.audit", 2, 0, 4, "Permission level for /cec audit."),
                        FamilyFactory.integer("cec.profile", 4, 0, 4, "Permission level for profile commands."),
                        FamilyFactory.bool("respect_permissions_mod", true, "Defers to an installed permission provider when available.")
                ),
                FamilyFactory.partial(98, "starter_reroll_policy", "Starter Reroll Policy", "Adds a transactional reroll allowance after starter UI selection without changing the upstream starter list.", ConfigCategory.ADMINISTRATION, "StarterConfig allowStarterOnJoin and promptStarterOnceOnly",
                        FamilyFactory.enabled(),
                        FamilyFactory.integer("maximum_rerolls", 0, 0, 1000, "Allowed rerolls per player."),
                        FamilyFactory.duration("cooldown", 0, 0, 31_536_000, "Delay between rerolls."),
                        FamilyFactory.bool("before_first_battle_only", true, "Disables rerolls after the first battle."),
                        FamilyFactory.bool("before_first_capture_only", true, "Disables rerolls after the first capture."),
                        FamilyFactory.bool("permission_bypass", true, "Allows administrative bypass."),
                        FamilyFactory.bool("transactional_replacement", true, "Removes the prior starter only after a new selection commits.")
                ),
                FamilyFactory.partial(99, "starter_selection_grace_rules", "Starter Selection Grace Rules", "Adds non-invasive reminders and activity restrictions for players without a starter.", ConfigCategory.ADMINISTRATION, "StarterConfig allowStarterOnJoin and promptStarterOnceOnly",
                        FamilyFactory.enabled(),
                        FamilyFactory.duration("reminder_interval", 600, 30, 86_400, "Delay between unobtrusive reminders."),
                        FamilyFactory.bool("battle_restrictions", false, "Blocks configured battles before selection."),
                        FamilyFactory.bool("capture_restrictions", false, "Blocks capture before selection."),
                        FamilyFactory.duration("grace_period", 0, 0, 31_536_000, "Delay before restrictions begin."),
                        FamilyFactory.bool("allow_delayed_selection", true, "Allows players to close and reopen selection."),
                        FamilyFactory.bool("force_ui", false, "Reopens selection only at safe configured moments.")
                ),
                FamilyFactory.family(100, "runtime_rule_profiles", "Runtime Rule Profiles", "Activates validated sets of Expanded Configs values as one reversible runtime unit.", ConfigCategory.ADMINISTRATION,
                        FamilyFactory.bool("enabled", true, "Enables profile loading and inheritance."),
                        FamilyFactory.text("active_profile", "default", "Currently active profile."),
                        FamilyFactory.bool("manual_activation", true, "Allows command activation."),
                        FamilyFactory.bool("scheduled_activation_hooks", false, "Exposes hooks to external schedulers without creating a schedule."),
                        FamilyFactory.bool("command_activation", true, "Allows /cec profile load."),
                        FamilyFactory.bool("profile_inheritance", true, "Allows parent profiles."),
                        FamilyFactory.enumeration("transition_behavior", "atomic", "How a validated profile becomes active.", "atomic", "reload_safe_only"),
                        FamilyFactory.bool("announce_changes", true, "Announces profile changes."),
                        FamilyFactory.bool("restore_previous_profile", true, "Remembers the prior profile for rollback."),
                        FamilyFactory.integer("permission_level", 4, 0, 4, "Permission level required to activate profiles.")
                )
        );
    }
}
