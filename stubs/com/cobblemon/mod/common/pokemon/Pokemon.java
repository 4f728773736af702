// Stand-in for Cobblemon's Pokemon: species, types, level, shiny flag, UUID and the store it is kept in.
package com.cobblemon.mod.common.pokemon;

import java.util.List;
import java.util.UUID;

import com.cobblemon.mod.common.api.storage.PokemonStore;
import com.cobblemon.mod.common.api.types.ElementalType;

import net.minecraft.class_3222;

public class Pokemon {
    private final UUID uuid = UUID.randomUUID();
    private final boolean shiny;
    private Species species;
    private List<ElementalType> types;
    private int level;
    private PokemonStore store;

    public Pokemon(Species species, List<ElementalType> types, int level, boolean shiny) {
        this.species = species;
        this.types = types;
        this.level = level;
        this.shiny = shiny;
    }

    public Species getSpecies() {
        return species;
    }

    /**
     * Types are held as given and changed only by evolve; in Cobblemon they follow from the
     * species form.
     */
    public List<ElementalType> getTypes() {
        return types;
    }

    public int getLevel() {
        return level;
    }

    public UUID getUuid() {
        return uuid;
    }

    public boolean getShiny() {
        return shiny;
    }

    public class_3222 getOwnerPlayer() {
        return store == null ? null : store.getOwner();
    }

    public void evolve(Species species, List<ElementalType> types) {
        this.species = species;
        this.types = types;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setStore(PokemonStore store) {
        this.store = store;
    }
}
