// Stand-in for Minecraft's BuiltInRegistries: the item registry, filled by whoever registers items.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>();

    private BuiltInRegistries() {
    }
}
