/*
 * Assembles the full built-in family list by calling each category holder's create in a fixed
 * order and returning one immutable copy.
 */
package com.sellenex.cobblemonexpandedconfigs.config.catalog;

import com.sellenex.cobblemonexpandedconfigs.config.FamilyDefinition;

import java.util.ArrayList;
import java.util.List;

public final class BuiltInFamilyCatalog {
    private BuiltInFamilyCatalog() {
    }

    public static List<FamilyDefinition> create() {
        // The 104 only presizes the backing array; the list still grows if the categories return
        // more families.
        List<FamilyDefinition> families = new ArrayList<>(104);
        families.addAll(SpawningFamilies.create());
        families.addAll(EncounterFamilies.create());
        families.addAll(CaptureFamilies.create());
        families.addAll(BattleFamilies.create());
        families.addAll(ProgressionFamilies.create());
        families.addAll(TrainingFamilies.create());
        families.addAll(EvolutionFamilies.create());
        families.addAll(ResourceFamilies.create());
        families.addAll(StorageFamilies.create());
        families.addAll(RidingFamilies.create());
        families.addAll(PokedexFamilies.create());
        families.addAll(AdministrationFamilies.create());
        // List.copyOf gives callers an unmodifiable list, so later changes to the local list
        // cannot reach them.
        return List.copyOf(families);
    }
}
