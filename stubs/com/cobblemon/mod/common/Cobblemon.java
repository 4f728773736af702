// Stand-in for Cobblemon's mod object: the Pokémon storage of the open world (each world keeps its own while the game runs).
package com.cobblemon.mod.common;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import com.cobblemon.mod.common.api.storage.PokemonStoreManager;

public class Cobblemon {
    public static final Cobblemon INSTANCE = new Cobblemon();

    private final Map<Path, PokemonStoreManager> worlds = new HashMap<>();
    private PokemonStoreManager storage;

    public PokemonStoreManager getStorage() {
        return storage;
    }

    public void openWorld(Path worldDir) {
        storage = worlds.computeIfAbsent(worldDir, dir -> new PokemonStoreManager());
    }
}
