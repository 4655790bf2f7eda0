package com.dmc.invincible_dmc.utils;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Stand-in for Devil MineCraft's DMCAnimationUtils (not Devil MineCraft's code). */
public final class DMCAnimationUtils {
    private DMCAnimationUtils() {}

    /** The animation the entity's base layer plays, or null when it has ended. */
    public static DynamicAnimation getRealAnimation(LivingEntityPatch<?> patch) {
        AnimationPlayer player = patch.getAnimator().getPlayerFor(null);
        return player.isEnd() ? null : player.getRealAnimation().get();
    }
}
