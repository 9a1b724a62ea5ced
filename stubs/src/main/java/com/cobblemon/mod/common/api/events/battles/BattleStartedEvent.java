// Stand-in for Cobblemon's BattleStartedEvent: Pre is posted before a battle starts and may be canceled with a reason.
package com.cobblemon.mod.common.api.events.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.events.Cancelable;

import net.minecraft.network.chat.Component;

public interface BattleStartedEvent {
    final class Pre extends Cancelable {
        private final PokemonBattle battle;
        private Component reason;

        public Pre(PokemonBattle battle) {
            this.battle = battle;
        }

        public PokemonBattle getBattle() {
            return battle;
        }

        public Component getReason() {
            return reason;
        }

        public void setReason(Component reason) {
            this.reason = reason;
        }
    }
}
