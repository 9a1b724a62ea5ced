// Stand-in for Minecraft's RegistryFriendlyByteBuf: the play-phase buffer; registry access is not modelled.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
