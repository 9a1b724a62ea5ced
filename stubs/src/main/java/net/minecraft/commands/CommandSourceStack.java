// Stand-in for Minecraft's CommandSourceStack: who runs a command, with which permission level.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final CommandSource source;
    private final int permissionLevel;
    private final String textName;
    private final ServerPlayer player;
    private final MinecraftServer server;

    public CommandSourceStack(CommandSource source, int permissionLevel, String textName, ServerPlayer player,
                              MinecraftServer server) {
        this.source = source;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.player = player;
        this.server = server;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    // Like the game, a broadcast also tells the other online ops and the console "[name: message]".
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        // Sends and broadcasts without the game's checks of whether the source accepts feedback,
        // the silent flag, and the game rules for command feedback and admin command logging.
        Component text = message.get();
        source.sendSystemMessage(text);
        if (!broadcastToAdmins) {
            return;
        }
        Component notice = Component.literal("[" + textName + ": " + text.getString() + "]");
        for (ServerPlayer online : server.getPlayerList().getPlayers()) {
            if (online != source && server.getPlayerList().getOpLevel(online.getGameProfile()) > 0) {
                online.sendSystemMessage(notice);
            }
        }
        if (source != server) {
            server.sendSystemMessage(notice);
        }
    }

    public void sendFailure(Component message) {
        source.sendSystemMessage(message);
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }
}
