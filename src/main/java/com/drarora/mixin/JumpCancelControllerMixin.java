/*
 * Lets the jump dodge claim a jump press ahead of DMC's jump cancel. At the head of tryExecute it
 * asks JumpDodge.shouldBlockJumpCancel, and on true the method returns false without running DMC's
 * logic. Otherwise DMC's tryExecute proceeds unchanged.
 */
package com.drarora.mixin;

import com.drarora.client.JumpDodge;

import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;

/**
 * <b>Jump dodging.</b>
 *
 * <p>When a jump press belongs to the jump dodge, DMC's jump cancel does not run for it.</p>
 *
 * @see JumpDodge
 */
@Pseudo
@Mixin(targets = "com.dmc.invincible_dmc.client.input.jumpcancel.JumpCancelController", remap = false)
public abstract class JumpCancelControllerMixin {

    @Inject(method = "tryExecute", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void drarora$jumpDodgeOwnsThisPress(Input input, LocalPlayer player, LocalPlayerPatch patch,
            int jumpBufferTicks, CallbackInfoReturnable<Boolean> cir) {
        // setReturnValue also cancels the callback, so the original body is skipped and its caller
        // sees false.
        if (JumpDodge.shouldBlockJumpCancel()) cir.setReturnValue(false);
    }
}
