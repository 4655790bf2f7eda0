package com.drarora.mixin;

import com.drarora.client.LockOnHandler;
import com.drarora.config.LockOnConfig;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;

@Mixin(value = LocalPlayerPatch.class, remap = false)
public abstract class LocalPlayerPatchMixin {
    /**
     * <b>The lock-on target overrides Epic Fight targeting.</b>
     *
     * <p>No target while a provocation faces the input direction; otherwise, when sharing is
     * enabled, the lock-on facing target.</p>
     */
    @Inject(method = "getTarget", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void drarora$useLockOnTarget(CallbackInfoReturnable<LivingEntity> cir) {
        // This check comes first, so input-facing provocation wins over target sharing.
        if (LockOnConfig.PROVOCATION_FACES_INPUT_DIRECTION.get()
                && LockOnHandler.isInputFacingProvocation()) {
            // Returning null here makes Epic Fight act with no target at all.
            cir.setReturnValue(null);
            return;
        }

        if (!LockOnConfig.SHARE_TARGET_WITH_EPIC_FIGHT.get()) return;

        LivingEntity facing = LockOnHandler.getFacingTarget();
        // Without a lock-on facing target, Epic Fight's own targeting runs.
        if (facing != null) cir.setReturnValue(facing);
    }

    // Tells the lock-on handler about every action that begins, unless all three related options are off.
    @Inject(method = "beginAction", at = @At("RETURN"), remap = false, require = 0)
    private void drarora$keepLockYawOnAction(ActionAnimation animation, CallbackInfo ci) {
        // Skipping the call when all three options are off leaves the handler's state untouched.
        if (!LockOnConfig.RELATIVE_DIRECTION_INPUT.get()
                && !LockOnConfig.SHARE_TARGET_WITH_EPIC_FIGHT.get()
                && !LockOnConfig.AUTO_FACE_ON_ATTACK.get()) {
            return;
        }
        LockOnHandler.onActionBegin(animation.getRegistryName(), animation instanceof AttackAnimation);
    }
}
