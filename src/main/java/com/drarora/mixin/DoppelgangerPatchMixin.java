/*
 * Hooks the head of DMC's enqueueInput on the clone's patch and hands the patch and the queued
 * event to DoppelgangerInputFacing.onQueued. The callback is never cancelled, so DMC still queues
 * the event afterwards.
 */
package com.drarora.mixin;

import com.drarora.common.DoppelgangerInputFacing;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * <b>The clone's queued input remembers the held direction.</b>
 *
 * @see DoppelgangerInputFacing
 */
@Pseudo
@Mixin(targets = "com.dmc.invincible_dmc.entity.doppelganger.DoppelgangerPatch", remap = false)
public abstract class DoppelgangerPatchMixin {

    @Inject(method = "enqueueInput", at = @At("HEAD"), remap = false, require = 0)
    private void drarora$cloneFacesHeldDirectionWhenQueued(@Coerce Object event, CallbackInfo ci) {
        DoppelgangerInputFacing.onQueued(this, event);
    }
}
