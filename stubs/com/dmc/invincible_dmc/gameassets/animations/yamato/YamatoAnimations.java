package com.dmc.invincible_dmc.gameassets.animations.yamato;

import yesman.epicfight.api.animation.types.ActionAnimation;

/** Stand-in for Devil MineCraft's YamatoAnimations (not Devil MineCraft's code). */
public final class YamatoAnimations {
    public static final ActionAnimation YAMATO_SIN_DEVIL_TRIGGER = new ActionAnimation("invincible_dmc:yamato_sin_devil_trigger");

    private YamatoAnimations() {}
}
