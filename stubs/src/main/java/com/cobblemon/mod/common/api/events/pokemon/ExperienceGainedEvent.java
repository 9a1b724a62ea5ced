// Stand-in for Cobblemon's ExperienceGainedEvent: Pre is posted before a Pokémon gains experience and may change or cancel it.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.api.events.Cancelable;
import com.cobblemon.mod.common.api.pokemon.experience.ExperienceSource;
import com.cobblemon.mod.common.pokemon.Pokemon;

public interface ExperienceGainedEvent {
    final class Pre extends Cancelable {
        private final Pokemon pokemon;
        private final ExperienceSource source;
        private int experience;

        public Pre(Pokemon pokemon, ExperienceSource source, int experience) {
            this.pokemon = pokemon;
            this.source = source;
            this.experience = experience;
        }

        public Pokemon getPokemon() {
            return pokemon;
        }

        public ExperienceSource getSource() {
            return source;
        }

        public int getExperience() {
            return experience;
        }

        public void setExperience(int experience) {
            this.experience = experience;
        }
    }
}
