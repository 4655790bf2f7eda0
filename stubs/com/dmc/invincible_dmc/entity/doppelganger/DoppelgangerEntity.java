package com.dmc.invincible_dmc.entity.doppelganger;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;

/** Stand-in for Devil MineCraft's DoppelgangerEntity (not Devil MineCraft's code): the clone and its owner. */
public class DoppelgangerEntity extends LivingEntity {
    public static final EntityType<DoppelgangerEntity> TYPE = new EntityType<>("invincible_dmc:doppelganger");

    static {
        EpicFightCapabilities.PROVIDERS.put(DoppelgangerEntity.class, e -> new DoppelgangerPatch((DoppelgangerEntity) e));
    }

    private final Player owner;

    public DoppelgangerEntity(Level level, Player owner) {
        super(TYPE, level);
        this.owner = owner;
    }

    public Player getOwner() {
        return owner;
    }
}
