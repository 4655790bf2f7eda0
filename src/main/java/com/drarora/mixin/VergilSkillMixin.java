package com.drarora.mixin;

import com.drarora.client.JumpDodge;
import com.drarora.client.LockOnInputRemap;
import com.drarora.client.LockOnKeybinds;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.entity.eventlistener.SkillCastEvent;

/**
 * <b>Vergil's dodge request, dropped when the press means something else.</b>
 *
 * <p>The request is answered with a cancelled {@link SkillCastEvent} when an execution should skip
 * the dodge, when the lock-on key is held and the input is not a backward dodge, or when a trick is
 * performed instead. A jump dodge is only skipped for an execution.</p>
 *
 * @see JumpDodge
 */
@Pseudo
@Mixin(targets = "com.dmc.invincible_dmc.skill.weapon_innate.vergil.VergilSkill", remap = false)
public abstract class VergilSkillMixin {

    @Inject(method = "sendDodgeRequest", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void drarora$dodgeBecomesTrick(SkillContainer container, ControlEngine controlEngine,
            CallbackInfoReturnable<SkillCastEvent> cir) {
        // Read once up front, so every later check sees the same jump-dodge state.
        boolean jumpDodge = JumpDodge.sendingJumpDodge;

        boolean cancel = LockOnInputRemap.shouldSkipDodgeForExecution();
        boolean lockHeld = LockOnKeybinds.LOCK_ON.m_90857_();

        // Holding lock-on cancels every dodge except a backward one; jump dodges are exempt from
        // this rule.
        if (!cancel && !jumpDodge && lockHeld) cancel = !LockOnInputRemap.isBackwardDodgeInput();

        // The trick is only tried when nothing else cancelled; tryTrickInsteadOfDodge may have
        // side effects, so order matters.
        if (!cancel && !jumpDodge && !lockHeld && LockOnInputRemap.tryTrickInsteadOfDodge()) cancel = true;

        if (!cancel) return;

        // A cancelled event with a null buffer is returned in place of DMC's request, so no dodge
        // is sent.
        SkillCastEvent event = new SkillCastEvent(container.getExecutor(), container, null);
        event.setCanceled(true);
        cir.setReturnValue(event);
    }
}
