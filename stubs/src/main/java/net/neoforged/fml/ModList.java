// Stand-in for NeoForge FML's ModList: the ids of the loaded mods; empty until the host boots NeoForge.
package net.neoforged.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> modIds = new LinkedHashSet<>();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    // Stand-in: the host loads a mod.
    public void addMod(String modId) {
        modIds.add(modId);
    }

    public boolean isLoaded(String modId) {
        return modIds.contains(modId);
    }
}
