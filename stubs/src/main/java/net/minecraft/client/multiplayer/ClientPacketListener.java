// Stand-in for Minecraft's ClientPacketListener: the client's connection, only named by disconnect events.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
