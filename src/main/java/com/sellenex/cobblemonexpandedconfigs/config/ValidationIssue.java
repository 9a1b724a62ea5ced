/*
 * Immutable record tying a validation message to its file, family and setting.
 */
package com.sellenex.cobblemonexpandedconfigs.config;

public record ValidationIssue(
        String file,
        String familyId,
        String settingId,
        String message
) {
}
