/*
 * Checks profile names, returning null when a name is acceptable and a user-facing message
 * otherwise.
 */
package com.sellenex.cobblemonexpandedconfigs.config;

import java.util.Collection;

public final class ProfileNameValidator {
    public static final int MAX_LENGTH = 64;

    private ProfileNameValidator() {
    }

    public static String problem(String name) {
        if (name == null || name.isBlank()) {
            return "Enter a profile name";
        }
        if (name.length() > MAX_LENGTH) {
            return "Profile names can be at most %d characters".formatted(MAX_LENGTH);
        }
        // Allows letters, digits, underscore and hyphen only, so spaces, dots and slashes are
        // rejected.
        if (!name.matches("[a-zA-Z0-9_-]+")) {
            return "Use only letters, numbers, _ and -";
        }
        return null;
    }

    public static String newProfileProblem(String name, Collection<String> existingProfiles) {
        String syntaxProblem = problem(name);
        if (syntaxProblem != null) {
            return syntaxProblem;
        }
        // The comparison ignores case, so Main clashes with an existing main; a null collection
        // counts as no existing profiles.
        if (existingProfiles != null && existingProfiles.stream().anyMatch(existing -> existing.equalsIgnoreCase(name))) {
            return "A profile with this name already exists";
        }
        return null;
    }
}
