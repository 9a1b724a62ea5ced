// Stand-in for Cobblemon's CommandExperienceSource: experience given by a command.
package com.cobblemon.mod.common.api.pokemon.experience;

public class CommandExperienceSource implements ExperienceSource {
}
