// Stand-in for Cobblemon's party: six slots at most.
package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.api.storage.PokemonStore;
import com.cobblemon.mod.common.pokemon.Pokemon;

public class PlayerPartyStore extends PokemonStore {

    @Override
    public boolean add(Pokemon added) {
        return pokemon.size() < 6 && super.add(added);
    }

    public Pokemon get(int slot) {
        // An empty or out-of-range slot throws here; Cobblemon's party returns null for it.
        return pokemon.get(slot);
    }
}
