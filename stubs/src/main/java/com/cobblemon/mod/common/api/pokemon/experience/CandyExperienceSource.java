// Stand-in for Cobblemon's CandyExperienceSource: experience from an Exp. Candy.
package com.cobblemon.mod.common.api.pokemon.experience;

public class CandyExperienceSource implements ExperienceSource {
}
