/*
 * Redirects the MovementDirection axis reads and the camera yaw read inside DMC's enemy-step air
 * jump and jump configuration to LockOnInputRemap. Every axis read goes through one helper. It
 * asks remapMovement for both axes relative to Epic Fight's forward yaw, then picks the requested
 * axis, falling back to the raw axis when no remap applies. The yaw read is swapped for baseYaw.
 */
package com.drarora.mixin;

import com.drarora.client.LockOnInputRemap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import yesman.epicfight.api.client.camera.EpicFightCameraAPI;
import yesman.epicfight.api.client.input.MovementDirection;

/**
 * <b>Relative input for DMC's enemy step.</b>
 *
 * <p>The movement direction and the yaw that DMC's air jump and jump movement read are replaced by
 * their remapped values.</p>
 */
@Pseudo
@Mixin(targets = "com.dmc.invincible_dmc.client.input.enemystep.EnemyStepController", remap = false)
public abstract class EnemyStepControllerMixin {

    // Both axes are remapped together; without a remap the original axis value is returned.
    @Unique
    private static int drarora$remapped(MovementDirection direction, boolean vertical) {
        // The remap is recomputed on every call, so configureJumpMovement's vertical and
        // horizontal reads each make their own remapMovement call.
        int[] mapped = LockOnInputRemap.remapMovement(
                direction.vertical(), direction.horizontal(),
                EpicFightCameraAPI.getInstance().getForwardYRot());
        if (mapped == null) {
            return vertical ? direction.vertical() : direction.horizontal();
        }
        // Index 0 is read as the vertical axis and index 1 as the horizontal one, matching the
        // order the axes are passed in.
        return vertical ? mapped[0] : mapped[1];
    }

    @Redirect(method = "executeAirJump",
            at = @At(value = "INVOKE",
                    target = "Lyesman/epicfight/api/client/input/MovementDirection;vertical()I",
                    remap = false),
            remap = false, require = 0)
    private int drarora$animationVertical(MovementDirection direction) {
        return drarora$remapped(direction, true);
    }

    @Redirect(method = "configureJumpMovement",
            at = @At(value = "INVOKE",
                    target = "Lyesman/epicfight/api/client/input/MovementDirection;vertical()I",
                    remap = false),
            remap = false, require = 0)
    private int drarora$launchVertical(MovementDirection direction) {
        return drarora$remapped(direction, true);
    }

    @Redirect(method = "configureJumpMovement",
            at = @At(value = "INVOKE",
                    target = "Lyesman/epicfight/api/client/input/MovementDirection;horizontal()I",
                    remap = false),
            remap = false, require = 0)
    private int drarora$launchHorizontal(MovementDirection direction) {
        return drarora$remapped(direction, false);
    }

    // The jump's yaw comes from the same base yaw the remap uses.
    @Redirect(method = "configureJumpMovement",
            at = @At(value = "INVOKE",
                    target = "Lyesman/epicfight/api/client/camera/EpicFightCameraAPI;getForwardYRot()F",
                    remap = false),
            remap = false, require = 0)
    private float drarora$launchYaw(EpicFightCameraAPI camera) {
        // The remap helper above is fed the raw getForwardYRot, while the jump's launch yaw is
        // passed through baseYaw.
        return LockOnInputRemap.baseYaw(camera.getForwardYRot());
    }
}
