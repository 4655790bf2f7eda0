package com.dmc.invincible_dmc.entity.doppelganger;

import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Stand-in for Devil MineCraft's DoppelgangerPatch (not Devil MineCraft's code): the clone's Epic Fight patch. */
public class DoppelgangerPatch extends LivingEntityPatch<DoppelgangerEntity> {
    public DoppelgangerPatch(DoppelgangerEntity original) {
        super(original);
    }

    public void setAttakTargetSync(LivingEntity target) {
        setAttackTarget(target);
    }
}
