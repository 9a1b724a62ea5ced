// Stand-in for NeoForge FML's VersionInfo: the NeoForge and Minecraft versions.
package net.neoforged.fml.loading;

public record VersionInfo(String neoForgeVersion, String mcVersion) {
}
