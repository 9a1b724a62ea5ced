// Stand-in for Forge FML's VersionInfo: the Forge and Minecraft versions.
package net.minecraftforge.fml.loading;

public record VersionInfo(String forgeVersion, String mcVersion) {
}
