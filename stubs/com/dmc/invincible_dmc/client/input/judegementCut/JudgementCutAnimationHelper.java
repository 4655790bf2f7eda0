/*
 * Reports an animation as a Judgement Cut while it is unfinished and its toString contains
 * "judgement_cut".
 */
package com.dmc.invincible_dmc.client.input.judegementCut;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Stand-in for Devil MineCraft's JudgementCutAnimationHelper (not Devil MineCraft's code). */
public final class JudgementCutAnimationHelper {
    private JudgementCutAnimationHelper() {}

    private static boolean isPlayingJudgementCutAnimation(LivingEntityPatch<?> patch) {
        AnimationPlayer player = patch.getAnimator().getPlayerFor(null);
        return !player.isEnd() && player.getRealAnimation().toString().contains("judgement_cut");
    }
}
