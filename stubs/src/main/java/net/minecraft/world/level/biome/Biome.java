// Stand-in for Minecraft's Biome: only its registry key matters here, so the class is empty.
package net.minecraft.world.level.biome;

public class Biome {
}
