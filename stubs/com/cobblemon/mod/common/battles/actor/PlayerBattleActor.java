// Stand-in for Cobblemon's PlayerBattleActor: the side of a battle a player plays.
package com.cobblemon.mod.common.battles.actor;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;

import net.minecraft.class_3222;

public class PlayerBattleActor extends BattleActor {
    private final class_3222 entity;

    public PlayerBattleActor(class_3222 entity) {
        super(entity.name);
        this.entity = entity;
    }

    public class_3222 getEntity() {
        return entity;
    }
}
