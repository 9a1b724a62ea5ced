/*
 * Builds an immutable index of family definitions: the constructor sorts the given definitions by
 * number, rejects inconsistent sets through validate, then freezes a number-ordered list, an id
 * map and a per-category map that the lookup methods return without further copying. A shared
 * instance built from BuiltInFamilyCatalog is created once, when the class initializes, and
 * builtIn returns it.
 */
package com.sellenex.cobblemonexpandedconfigs.config;

import com.sellenex.cobblemonexpandedconfigs.audit.AuditClassification;
import com.sellenex.cobblemonexpandedconfigs.config.catalog.BuiltInFamilyCatalog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class ExpandedConfigRegistry {
    /**
     * Built during class initialization, so a catalog that fails validation surfaces as an
     * initialization error on first use of the class.
     */
    private static final ExpandedConfigRegistry BUILT_IN = new ExpandedConfigRegistry(BuiltInFamilyCatalog.create());

    private final List<FamilyDefinition> families;
    private final Map<String, FamilyDefinition> byId;
    private final Map<ConfigCategory, List<FamilyDefinition>> byCategory;

    public ExpandedConfigRegistry(Collection<FamilyDefinition> definitions) {
        List<FamilyDefinition> sorted = new ArrayList<>(definitions);
        // Sorting first makes families and every category list follow family number, and makes
        // validate report problems in number order.
        sorted.sort(Comparator.comparingInt(FamilyDefinition::number));
        validate(sorted);
        this.families = List.copyOf(sorted);
        Map<String, FamilyDefinition> ids = new HashMap<>();
        Map<ConfigCategory, List<FamilyDefinition>> categories = new EnumMap<>(ConfigCategory.class);
        // Every category gets an entry, possibly empty, so category returns an empty list for
        // unused categories rather than nothing.
        for (ConfigCategory category : ConfigCategory.values()) {
            categories.put(category, new ArrayList<>());
        }
        for (FamilyDefinition family : sorted) {
            ids.put(family.id(), family);
            categories.get(family.category()).add(family);
        }
        this.byId = Map.copyOf(ids);
        Map<ConfigCategory, List<FamilyDefinition>> frozen = new EnumMap<>(ConfigCategory.class);
        categories.forEach((entryCategory, values) -> frozen.put(entryCategory, List.copyOf(values)));
        this.byCategory = Map.copyOf(frozen);
    }

    public static ExpandedConfigRegistry builtIn() {
        return BUILT_IN;
    }

    public List<FamilyDefinition> families() {
        return families;
    }

    public List<FamilyDefinition> category(ConfigCategory category) {
        return byCategory.getOrDefault(category, List.of());
    }

    public Optional<FamilyDefinition> find(String id) {
        return Optional.ofNullable(byId.get(id));
    }

    /**
     * Counted on each call by asking RuntimeFamilySupport about every family id; no count is
     * cached.
     */
    public int activeFamilyCount() {
        return (int) families.stream()
            .filter(family -> RuntimeFamilySupport.isSupported(family.id()))
            .count();
    }

    private static void validate(List<FamilyDefinition> definitions) {
        Set<Integer> numbers = new HashSet<>();
        Set<String> familyIds = new HashSet<>();
        for (FamilyDefinition family : definitions) {
            if (!numbers.add(family.number())) {
                throw new IllegalStateException("Duplicate family number: " + family.number());
            }
            if (!familyIds.add(family.id())) {
                throw new IllegalStateException("Duplicate family ID: " + family.id());
            }
            // A family classified as DIRECT_DUPLICATE stops construction with an
            // IllegalStateException, like the other checks.
            if (family.auditClassification() == AuditClassification.DIRECT_DUPLICATE) {
                throw new IllegalStateException("Direct upstream duplicate is forbidden: " + family.id());
            }
            Set<String> settingIds = new HashSet<>();
            for (SettingDefinition setting : family.settings()) {
                if (!settingIds.add(setting.id())) {
                    throw new IllegalStateException("Duplicate setting " + family.id() + "." + setting.id());
                }
            }
        }
        // With numbers already unique, requiring each of 1 to size to be present means the set is
        // exactly 1 to size; for numbers 1, 2 and 4 the size is 3, so 3 is reported missing.
        for (int number = 1; number <= definitions.size(); ++number) {
            if (!numbers.contains(number)) {
                throw new IllegalStateException("Missing family number: " + number);
            }
        }
    }
}
