/*
 * Short-circuits both of DMC's clone target selectors at their head. Whenever the owner player has
 * an input-facing yaw recorded in InputFacingState, each selector returns null instead of running.
 * Only the owner is consulted, so the doppelganger argument goes unused. When no yaw is recorded,
 * DMC's own selection runs as before.
 */
package com.drarora.mixin;

import com.drarora.common.InputFacingState;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * <b>No facing or attack target for the clone while its owner faces by input.</b>
 */
@Pseudo
@Mixin(targets = "com.dmc.invincible_dmc.entity.doppelganger.DoppelgangerTargetingController", remap = false)
public abstract class DoppelgangerTargetingControllerMixin {

    /**
     * The handler is static to match the static target method; otherwise it mirrors the attack
     * selector below.
     */
    @Inject(method = "selectFacingTarget", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void drarora$noFacingTargetWhileInputFacing(PlayerPatch<?> ownerPatch,
                                                                  @Coerce Object doppelganger,
                                                                  CallbackInfoReturnable<LivingEntity> cir) {
        // A null owner patch skips the check and DMC picks its target as usual.
        if (ownerPatch != null && InputFacingState.get(ownerPatch.getOriginal()) != null) {
            // setReturnValue on a cancellable callback also cancels it, so DMC's selection body is
            // skipped and the clone has nothing to face.
            cir.setReturnValue(null);
        }
    }

    @Inject(method = "selectAttackTarget", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void drarora$noAttackTargetWhileInputFacing(PlayerPatch<?> ownerPatch, @Coerce Object doppelganger,
                                                           CallbackInfoReturnable<LivingEntity> cir) {
        // This is the same owner check as the facing selector, applied to attack targeting, so the
        // clone neither turns toward nor attacks an entity while input facing is active.
        if (ownerPatch != null && InputFacingState.get(ownerPatch.getOriginal()) != null) {
            cir.setReturnValue(null);
        }
    }
}
