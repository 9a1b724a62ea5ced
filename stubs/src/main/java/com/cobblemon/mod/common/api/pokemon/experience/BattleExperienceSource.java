// Stand-in for Cobblemon's BattleExperienceSource: experience won in battle.
package com.cobblemon.mod.common.api.pokemon.experience;

public class BattleExperienceSource implements ExperienceSource {
}
