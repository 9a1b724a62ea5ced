// Stand-in for Minecraft's CommandBuildContext: only named by Fabric's command callback, so it is empty.
package net.minecraft.commands;

public interface CommandBuildContext {
}
