// Stand-in for Minecraft's MinecraftServer: three levels, the player list, the commands and a console.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer implements CommandSource {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final List<Consumer<Component>> consoleListeners = new ArrayList<>();

    public MinecraftServer() {
        addLevel(Level.OVERWORLD, "plains");
        addLevel(Level.NETHER, "nether_wastes");
        addLevel(Level.END, "the_end");
    }

    // Each level's seed comes from its dimension id, so runs repeat.
    private void addLevel(ResourceKey<Level> dimension, String biome) {
        ResourceLocation biomeRegistry = ResourceLocation.fromNamespaceAndPath("minecraft", "worldgen/biome");
        levels.put(dimension, new ServerLevel(this, dimension,
                ResourceKey.create(biomeRegistry, ResourceLocation.fromNamespaceAndPath("minecraft", biome)),
                dimension.location().hashCode()));
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    /**
     * Runs the task at once on the calling thread, while the game queues a task given from another
     * thread for the server thread.
     */
    public void execute(Runnable task) {
        task.run();
    }

    public Commands getCommands() {
        return commands;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, 4, "Server", null, this);
    }

    public int getProfilePermissions(GameProfile profile) {
        return playerList.getOpLevel(profile);
    }

    @Override
    public void sendSystemMessage(Component message) {
        consoleListeners.forEach(listener -> listener.accept(message));
    }

    public void addConsoleListener(Consumer<Component> listener) {
        consoleListeners.add(listener);
    }

    /**
     * Only advances each level's clocks by one tick, while the game's server tick also runs
     * entities, the network and much more.
     */
    public void tickServer() {
        levels.values().forEach(ServerLevel::tick);
    }
}
