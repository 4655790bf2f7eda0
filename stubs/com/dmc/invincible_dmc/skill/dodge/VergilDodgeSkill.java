package com.dmc.invincible_dmc.skill.dodge;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Stand-in for Devil MineCraft's VergilDodgeSkill (not Devil MineCraft's code): a dodge animation
 * per direction, and the combat dodges it selects instead when it has them.
 */
public class VergilDodgeSkill extends Skill {
    private final DynamicAnimation[] dodges;
    private final DynamicAnimation[] combatDodges;

    public VergilDodgeSkill(DynamicAnimation[] dodges, DynamicAnimation[] combatDodges) {
        this.dodges = dodges;
        this.combatDodges = combatDodges;
    }

    protected DynamicAnimation selectDodgeAnimation(PlayerPatch<?> executor, DynamicAnimation current, int direction) {
        return combatDodges != null ? combatDodges[direction] : getAnimation(direction);
    }

    protected DynamicAnimation getAnimation(int direction) {
        return dodges[direction];
    }
}
