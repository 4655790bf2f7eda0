package com.drarora.mixin;

import com.drarora.common.DoppelgangerInputFacing;
import com.drarora.common.DoppelgangerSummonFreeze;
import com.drarora.common.InputFacingState;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * <b>The clone stays put while summoned and follows the owner's input direction.</b>
 *
 * @see InputFacingState
 */
@Pseudo
@Mixin(targets = "com.dmc.invincible_dmc.entity.doppelganger.DoppelgangerEntity", remap = false)
public abstract class DoppelgangerEntityMixin {

    // While summoning, horizontal movement is zeroed and travel is skipped; vertical motion is kept.
    @Inject(method = "m_7023_", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void drarora$stayPutDuringSummon(Vec3 travelVector, CallbackInfo ci) {
        // Outside summoning, travel runs normally with the given vector.
        if (!DoppelgangerSummonFreeze.isSummoning(this)) return;
        LivingEntity self = (LivingEntity) (Object) this;
        // Only y is kept from the current motion; x and z are set to 0, so gravity and jumps still
        // act while the clone does not drift.
        self.m_20334_(0.0, self.m_20184_().f_82480_, 0.0);
        ci.cancel();
    }

    /**
     * Runs at HEAD every tick, before the owner's yaw is read by the redirect below.
     */
    @Inject(method = "m_8119_", at = @At("HEAD"), remap = false, require = 0)
    private void drarora$keepDirectionWhileSwinging(CallbackInfo ci) {
        DoppelgangerInputFacing.keepHeldWhileActing(this);
    }

    // The owner's input-facing yaw, when there is one, stands in for the owner's own yaw.
    @Redirect(method = "m_8119_",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/player/Player;m_146908_()F", remap = false),
            remap = false, require = 0)
    private float drarora$ownerYawOrAttackDirection(Player owner) {
        // A null yaw means the owner is not facing by input, and the owner's real yaw is used.
        Float inputYaw = InputFacingState.get(owner);
        return inputYaw != null ? inputYaw : owner.m_146908_();
    }
}
