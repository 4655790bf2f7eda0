/*
 * Injects at the head of DMC's static startLockOn. When NO_EXECUTION_AUTO_LOCK_ON reads true, it
 * cancels the call so the method body never runs; otherwise the original proceeds unchanged.
 */
package com.drarora.mixin;

import com.drarora.config.LockOnConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * <b>No automatic camera lock-on from DMC.</b>
 *
 * <p>Cancels {@code CameraLockUtil.startLockOn} when the config asks for it.</p>
 */
@Pseudo
@Mixin(targets = "com.dmc.invincible_dmc.utils.yamato.CameraLockUtil", remap = false)
public abstract class CameraLockUtilMixin {

    /**
     * The handler must be static because the target method is static. require = 0 lets the mixin
     * load even when this injection finds no match.
     */
    @Inject(method = "startLockOn", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void drarora$noAutoLockOn(CallbackInfo ci) {
        if (LockOnConfig.NO_EXECUTION_AUTO_LOCK_ON.get()) ci.cancel();
    }
}
