// Stand-in for Minecraft's Registry: a two-way map between ids and registered values.
package net.minecraft.core;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> byId = new HashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();

    public static <T> T register(Registry<? super T> registry, ResourceLocation id, T value) {
        registry.add(id, value);
        return value;
    }

    private void add(ResourceLocation id, T value) {
        if (byId.containsKey(id) || ids.containsKey(value)) {
            throw new IllegalStateException("Adding duplicate key '" + id + "' or value to registry");
        }
        byId.put(id, value);
        ids.put(value, id);
    }

    // Null for a value that was never registered, as in the game's mapped registries.
    public ResourceLocation getKey(T value) {
        return ids.get(value);
    }
}
