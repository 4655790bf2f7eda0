/*
 * Calls two guard handlers with a cancellable CallbackInfo and returns whether they cancelled it.
 * The setLockOn guard must cancel a lock request only when it is raised inside
 * ComboInputSampler.captureEvent and DISABLE_DMC_LOCK_ON is on. The startLockOn guard cancels
 * until NO_EXECUTION_AUTO_LOCK_ON is turned off.
 */
package com.drarora.mixin;

import static com.drarora.Game.call;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dmc.invincible_dmc.client.input.ComboInputSampler;
import com.drarora.config.LockOnConfig;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class LockOnGuardMixinTest {

    static boolean setLockOn(boolean flag) {
        CallbackInfo ci = new CallbackInfo("setLockOn", true);
        call(EpicFightLockOnGuardMixin.class, new EpicFightLockOnGuardMixin() {}, "drarora$blockDmcLockOn", flag, ci);
        return ci.isCancelled();
    }

    static boolean startLockOn() {
        CallbackInfo ci = new CallbackInfo("startLockOn", true);
        call(CameraLockUtilMixin.class, null, "drarora$noAutoLockOn", ci);
        return ci.isCancelled();
    }

    @Test
    void onlyLockRequestsFromDevilMineCraftAreCancelled() {
        assertTrue(ComboInputSampler.captureEvent(() -> setLockOn(true)));
        assertFalse(ComboInputSampler.captureEvent(() -> setLockOn(false)), "an unlock passes");
        // The same lock request made outside captureEvent is not cancelled.
        assertFalse(setLockOn(true), "Epic Fight's own key passes");
        LockOnConfig.DISABLE_DMC_LOCK_ON.set(false);
        assertFalse(ComboInputSampler.captureEvent(() -> setLockOn(true)));

        // The flag is still at its default here, so startLockOn is cancelled.
        assertTrue(startLockOn());
        LockOnConfig.NO_EXECUTION_AUTO_LOCK_ON.set(false);
        assertFalse(startLockOn());
    }
}
