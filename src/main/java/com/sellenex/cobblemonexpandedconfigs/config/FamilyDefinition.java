/*
 * Holds one config family as checked at construction: a number from 1 to 10000, a lowercase id, a
 * non-empty settings list and non-null descriptive and classification fields. Uniqueness and
 * gap-free numbering across families are checked later by ExpandedConfigRegistry.
 */
package com.sellenex.cobblemonexpandedconfigs.config;

import com.sellenex.cobblemonexpandedconfigs.audit.AuditClassification;

import java.util.List;
import java.util.Objects;

public final class FamilyDefinition {
    private final int number;
    private final String id;
    private final String name;
    private final String description;
    private final ConfigCategory category;
    private final ConfigSide side;
    private final ReloadRequirement reloadRequirement;
    private final boolean syncToClient;
    private final AuditClassification auditClassification;
    private final String upstreamEquivalent;
    private final String introducedVersion;
    private final List<SettingDefinition> settings;

    public FamilyDefinition(int number, String id, String name, String description,
                            ConfigCategory category, ConfigSide side, ReloadRequirement reloadRequirement,
                            boolean syncToClient, AuditClassification auditClassification,
                            String upstreamEquivalent, List<SettingDefinition> settings) {
        // The range check applies to one family only; that numbers are unique and run from 1
        // without gaps is enforced by ExpandedConfigRegistry.
        if (number < 1 || number > 10000) {
            throw new IllegalArgumentException("Family number must be 1-10000");
        }
        // Ids must start with a lowercase letter followed by lowercase letters, digits or
        // underscores, so spawn_rates passes while Spawn or 2x fails; OverrideStore looks families
        // up by this id.
        if (!id.matches("[a-z][a-z0-9_]*")) {
            throw new IllegalArgumentException("Invalid family ID: " + id);
        }
        // A family with no settings is rejected here, before the null checks on the other fields
        // run.
        if (settings == null || settings.isEmpty()) {
            throw new IllegalArgumentException("Family " + id + " must define settings");
        }
        this.number = number;
        this.id = id;
        this.name = Objects.requireNonNull(name, "name");
        this.description = Objects.requireNonNull(description, "description");
        this.category = Objects.requireNonNull(category, "category");
        this.side = Objects.requireNonNull(side, "side");
        this.reloadRequirement = Objects.requireNonNull(reloadRequirement, "reloadRequirement");
        this.syncToClient = syncToClient;
        this.auditClassification = Objects.requireNonNull(auditClassification, "auditClassification");
        // Stored without a null check, unlike the neighbouring fields, so callers of
        // upstreamEquivalent may receive null.
        this.upstreamEquivalent = upstreamEquivalent;
        // Every instance reports the same introduced version, since the constructor takes no such
        // argument.
        this.introducedVersion = "1.0.0";
        // Copied into an immutable list, so later changes to the caller's list do not reach the
        // definition.
        this.settings = List.copyOf(settings);
    }

    public int number() { return number; }
    public String id() { return id; }
    public String name() { return name; }
    public String description() { return description; }
    public ConfigCategory category() { return category; }
    public ConfigSide side() { return side; }
    public ReloadRequirement reloadRequirement() { return reloadRequirement; }
    public boolean syncToClient() { return syncToClient; }
    public AuditClassification auditClassification() { return auditClassification; }
    public String upstreamEquivalent() { return upstreamEquivalent; }
    public String introducedVersion() { return introducedVersion; }
    public List<SettingDefinition> settings() { return settings; }
}
