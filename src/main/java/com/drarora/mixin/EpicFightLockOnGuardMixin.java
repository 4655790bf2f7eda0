package com.drarora.mixin;

import com.drarora.config.LockOnConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.client.camera.EpicFightCameraAPI;

/**
 * <b>One lock at a time.</b>
 *
 * <p>When configured, Epic Fight lock-on requests that come from DMC are ignored.</p>
 *
 * @see LockOnConfig#DISABLE_DMC_LOCK_ON
 */
@Mixin(value = EpicFightCameraAPI.class, remap = false)
public abstract class EpicFightLockOnGuardMixin {

    @Inject(method = "setLockOn", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void drarora$blockDmcLockOn(boolean lockOn, CallbackInfo ci) {
        // Only lock requests (lockOn true) are blocked; unlocking always passes, so a DMC unlock
        // can still clear a lock.
        if (lockOn && LockOnConfig.DISABLE_DMC_LOCK_ON.get() && drarora$calledByDevilMineCraft()) {
            ci.cancel();
        }
    }

    /**
     * Whether any frame on the current call stack belongs to DMC.
     */
    @Unique
    private static boolean drarora$calledByDevilMineCraft() {
        // Walks the whole stack on every matching call; the cost is paid only when the lockOn and
        // config checks pass first.
        return StackWalker.getInstance()
                .walk(frames -> frames.anyMatch(f ->
                        f.getClassName().startsWith("com.dmc.invincible_dmc.")));
    }
}
