package com.dmc.invincible_dmc.skill.dodge;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.skill.Skill;

/** Stand-in for Devil MineCraft's DMCDodgeSkill (not Devil MineCraft's code): a dodge with or without side animations. */
public class DMCDodgeSkill extends Skill {
    private final DynamicAnimation leftAnim;
    private final DynamicAnimation rightAnim;

    public DMCDodgeSkill(DynamicAnimation leftAnim, DynamicAnimation rightAnim) {
        this.leftAnim = leftAnim;
        this.rightAnim = rightAnim;
    }
}
