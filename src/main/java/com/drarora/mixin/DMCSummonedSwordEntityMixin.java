package com.drarora.mixin;

import com.drarora.common.TrickTeleportGuard;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * <b>A sword trick does not cancel Judgement Cut End.</b>
 *
 * <p>The teleport a summoned sword triggers on hit goes through {@link TrickTeleportGuard}, which
 * decides whether it happens.</p>
 *
 * @see TrickTeleportGuard
 */
@Pseudo
@Mixin(targets = "com.dmc.invincible_dmc.entity.summonedsword.DMCSummonedSwordEntity", remap = false)
public abstract class DMCSummonedSwordEntityMixin {

    /**
     * Replaces only the teleport call inside dealDamage; the rest of the damage logic still runs.
     */
    @Redirect(method = "dealDamage",
            at = @At(value = "INVOKE",
                    target = "Lcom/dmc/invincible_dmc/utils/yamato/TargetTeleportUtils;ExecuteYamatoTricker(Lyesman/epicfight/world/capabilities/entitypatch/LivingEntityPatch;Lnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/entity/LivingEntity;Z)V",
                    remap = false),
            remap = false, require = 0)
    private void drarora$trickDoesNotCancelJudgementCutEnd(LivingEntityPatch<?> patch, Vec3 position,
            LivingEntity target, boolean flag) {
        // All four original arguments are passed through unchanged, so the guard can make the same
        // call DMC would have made.
        TrickTeleportGuard.teleportUnlessJudgementCutEnd(patch, position, target, flag);
    }
}
