package com.drarora.mixin;

import com.drarora.client.LockOnInputRemap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * <b>Summoned sword packets, unless the press was a style trick.</b>
 *
 * <p>The packets DMC's sword input controller sends go through
 * {@link LockOnInputRemap#sendSwordPacketUnlessStyleTrick(Object)}, which may hold them back.</p>
 */
@Pseudo
@Mixin(targets = "com.dmc.invincible_dmc.client.input.summonedSword.SummonedSwordInputController",
        remap = false)
public abstract class SummonedSwordInputControllerMixin {

    /**
     * Only sendToServer calls inside interceptSwordInputs are redirected; other DMC sends are not.
     */
    @Redirect(method = "interceptSwordInputs",
            at = @At(value = "INVOKE",
                    target = "Lcom/dmc/invincible_dmc/network/DMCNetwork;sendToServer(Ljava/lang/Object;)V",
                    remap = false),
            remap = false, require = 0)
    private void drarora$maybeSuppressStyleTrick(Object packet) {
        // A packet that is held back is simply never sent; nothing is queued for later.
        LockOnInputRemap.sendSwordPacketUnlessStyleTrick(packet);
    }
}
