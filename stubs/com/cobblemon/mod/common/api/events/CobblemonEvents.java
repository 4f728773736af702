// Stand-in for Cobblemon's events: each keeps its subscribers and calls them, in order, with the event emitted.
package com.cobblemon.mod.common.api.events;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_3222;

public class CobblemonEvents {
    public static final Observable<PokemonCapturedEvent> POKEMON_CAPTURED = new Observable<>();
    public static final Observable<EvolutionCompleteEvent> EVOLUTION_COMPLETE = new Observable<>();
    public static final Observable<BattleVictoryEvent> BATTLE_VICTORY = new Observable<>();
    public static final Observable<LevelUpEvent> LEVEL_UP_EVENT = new Observable<>();

    public static class Observable<T> {
        private final List<Consumer<T>> handlers = new ArrayList<>();

        public void subscribe(Consumer<T> handler) {
            handlers.add(handler);
        }

        public void emit(T event) {
            handlers.forEach(handler -> handler.accept(event));
        }
    }

    public record PokemonCapturedEvent(Pokemon getPokemon, class_3222 getPlayer) {
    }

    public record EvolutionCompleteEvent(Pokemon getPokemon) {
    }

    /**
     * Cobblemon's BattleVictoryEvent also carries the battle itself.
     */
    public record BattleVictoryEvent(List<BattleActor> getWinners, List<BattleActor> getLosers) {
    }

    /**
     * Only the new level here; Cobblemon's LevelUpEvent also carries the old level.
     */
    public record LevelUpEvent(Pokemon getPokemon, int getNewLevel) {
    }
}
