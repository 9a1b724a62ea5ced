/*
 * normalize folds a string to accent-free lower case with single spaces. matches then checks that
 * each word of the normalized query occurs in the normalized text, in any order.
 */
package com.sellenex.cobblemonexpandedconfigs.client;

import java.text.Normalizer;
import java.util.Locale;

/** Case- and accent-insensitive search in which every word of the query must be found. */
public final class ConfigSearchMatcher {
    private ConfigSearchMatcher() {
    }

    public static String normalize(String query) {
        if (query == null) {
            return "";
        }
        String withoutAccents = Normalizer.normalize(query, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return withoutAccents.toLowerCase(Locale.ROOT).trim().replaceAll("\\s+", " ");
    }

    public static boolean matches(String query, String haystack) {
        String normalized = normalize(query);
        // A null or blank query matches every text.
        if (normalized.isEmpty()) {
            return true;
        }
        String text = normalize(haystack);
        for (String word : normalized.split(" ")) {
            // Words also match inside longer words, so "ball" is found in "pokeballs".
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }
}
