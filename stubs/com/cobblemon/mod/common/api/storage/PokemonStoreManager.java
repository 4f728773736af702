// Stand-in for Cobblemon's storage manager: each player's party and PC in one world.
package com.cobblemon.mod.common.api.storage;

import java.util.HashMap;
import java.util.Map;

import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.storage.pc.PCStore;

import net.minecraft.class_3222;

/**
 * Stores are keyed by player name and held only in memory; Cobblemon keys them by player UUID and
 * saves them.
 */
public class PokemonStoreManager {
    private final Map<String, PlayerPartyStore> parties = new HashMap<>();
    private final Map<String, PCStore> pcs = new HashMap<>();

    public PlayerPartyStore getParty(class_3222 player) {
        return owned(parties.computeIfAbsent(player.name, name -> new PlayerPartyStore()), player);
    }

    public PCStore getPC(class_3222 player) {
        return owned(pcs.computeIfAbsent(player.name, name -> new PCStore()), player);
    }

    private static <S extends PokemonStore> S owned(S store, class_3222 player) {
        store.owner = player;
        return store;
    }
}
