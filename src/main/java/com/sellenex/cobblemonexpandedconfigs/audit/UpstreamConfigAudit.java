/*
 * Builds the audit list from the built-in registry, with one record for each family that names an
 * upstream equivalent, and counts the records classed as direct duplicates.
 */
package com.sellenex.cobblemonexpandedconfigs.audit;

import com.sellenex.cobblemonexpandedconfigs.config.ExpandedConfigRegistry;

import java.util.List;

/** The upstream Cobblemon settings that the built-in families were audited against. */
public final class UpstreamConfigAudit {
    private UpstreamConfigAudit() {
    }

    public static List<UpstreamSetting> settings() {
        // Families whose upstream equivalent is null are left out, so they never count as
        // duplicates.
        return ExpandedConfigRegistry.builtIn().families().stream()
                .filter(family -> family.upstreamEquivalent() != null)
                .map(family -> new UpstreamSetting(
                        family.upstreamEquivalent(), family.auditClassification(), family.id()))
                .toList();
    }

    /**
     * Walks the registry again on each call, since settings() keeps no cache.
     */
    public static int forbiddenDuplicateCount() {
        return (int) settings().stream()
                .filter(setting -> setting.classification() == AuditClassification.DIRECT_DUPLICATE)
                .count();
    }

    public record UpstreamSetting(String upstreamSetting, AuditClassification classification, String familyId) {
    }
}
