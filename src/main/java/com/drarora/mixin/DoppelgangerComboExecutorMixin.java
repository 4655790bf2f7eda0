package com.drarora.mixin;

import com.drarora.common.DoppelgangerInputFacing;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * <b>The clone's combo, facing the way the player was holding.</b>
 *
 * <p>Every combo event the executor is about to run is handed to {@link DoppelgangerInputFacing}
 * first.</p>
 *
 * @see DoppelgangerInputFacing
 */
@Pseudo
@Mixin(targets = "com.dmc.invincible_dmc.entity.doppelganger.DoppelgangerComboExecutor", remap = false)
public abstract class DoppelgangerComboExecutorMixin {

    /**
     * Runs at HEAD without cancelling, so DMC still executes the event after the facing has been
     * adjusted.
     */
    @Inject(method = "tryExecute", at = @At("HEAD"), remap = false, require = 0)
    private void drarora$cloneFacesHeldDirection(@Coerce Object event, CallbackInfoReturnable<Boolean> cir) {
        // The event is coerced to Object because its DMC type cannot be referenced here.
        DoppelgangerInputFacing.onExecute(this, event);
    }
}
