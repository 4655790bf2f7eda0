package com.drarora.mixin;

import com.drarora.client.LockOnInputRemap;

import java.util.Map;

import net.minecraft.client.KeyMapping;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * <b>Relative direction input for DMC's combo sampler.</b>
 *
 * <p>The raw key state DMC reads is replaced by the remapped one; when the remap has no answer
 * ({@code null}), DMC's own result is kept.</p>
 *
 * @see LockOnInputRemap#remap
 */
@Pseudo
@Mixin(targets = "com.dmc.invincible_dmc.client.input.ComboInputSampler", remap = false)
public abstract class ComboInputSamplerMixin {

    /**
     * DMC's own key-state map is passed to the remap, so the remapped answer is derived from the
     * same state DMC would have read.
     */
    @Shadow
    @Final
    private static Map<KeyMapping, Boolean> rawKeyStates;

    /**
     * Unlike its neighbours this injection has no require = 0, so it must find isRawKeyDown or
     * loading fails.
     */
    @Inject(method = "isRawKeyDown", at = @At("HEAD"), cancellable = true, remap = false)
    private static void drarora$relativeDirection(KeyMapping key, CallbackInfoReturnable<Boolean> cir) {
        Boolean pressed = LockOnInputRemap.remap(key, rawKeyStates);
        // Only a non-null result replaces DMC's value; null leaves the original method to run.
        if (pressed != null) cir.setReturnValue(pressed);
    }
}
