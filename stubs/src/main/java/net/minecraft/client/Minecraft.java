// Stand-in for Minecraft's client: the one game window with its open screen, player and integrated server.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static Minecraft instance;

    public Screen screen;
    public Player player;
    public final Font font = new Font();
    private final int width;
    private final int height;
    private MinecraftServer singleplayerServer;

    public Minecraft(int width, int height) {
        this.width = width;
        this.height = height;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public void setScreen(Screen screen) {
        if (this.screen != null) {
            this.screen.removed();
        }
        this.screen = screen;
        if (screen != null) {
            screen.init(this, width, height);
        }
    }

    /**
     * Runs the task at once on the calling thread, while the game queues a task given from another
     * thread for its own thread.
     */
    public void execute(Runnable task) {
        task.run();
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public void setSingleplayerServer(MinecraftServer server) {
        this.singleplayerServer = server;
    }
}
