// Stand-in for Cobblemon's Pokémon store: the Pokémon one player keeps there, in order.
package com.cobblemon.mod.common.api.storage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_3222;

public class PokemonStore implements Iterable<Pokemon> {
    protected final List<Pokemon> pokemon = new ArrayList<>();
    class_3222 owner;

    public boolean add(Pokemon added) {
        added.setStore(this);
        return pokemon.add(added);
    }

    public class_3222 getOwner() {
        return owner;
    }

    @Override
    public Iterator<Pokemon> iterator() {
        return pokemon.iterator();
    }
}
