/*
 * Lists eleven setting categories, each carrying a fixed lowercase name string that fileName()
 * returns.
 */
package com.sellenex.cobblemonexpandedconfigs.config;

public enum ConfigCategory {
    SPAWNING("spawning"), ENCOUNTERS("encounters"), CAPTURE("capture"),
    BATTLES("battles"), PROGRESSION("progression"), TRAINING("training"),
    RESOURCES("resources"), STORAGE("storage"), RIDING("riding"),
    POKEDEX("pokedex"), ADMINISTRATION("administration");

    /**
     * Set once by the constructor, and always the constant's own name in lowercase.
     */
    private final String fileName;

    ConfigCategory(String fileName) { this.fileName = fileName; }
    public String fileName() { return fileName; }
}
