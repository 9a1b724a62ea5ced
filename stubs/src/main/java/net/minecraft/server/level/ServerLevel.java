// Stand-in for Minecraft's ServerLevel: a level of a server whose clock advances on tick().
package net.minecraft.server.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, ResourceKey<Biome> biome, long seed) {
        super(dimension, biome, seed);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public void tick() {
        // Day time advances on every tick here, while the game advances it only while the daylight
        // cycle game rule is on.
        gameTime++;
        dayTime++;
    }

    public void setDayTime(long time) {
        dayTime = time;
    }
}
