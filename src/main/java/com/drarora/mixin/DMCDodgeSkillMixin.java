package com.drarora.mixin;

import com.drarora.client.LockOnInputRemap;

import net.minecraft.network.FriendlyByteBuf;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.network.client.CPSkillRequest;
import yesman.epicfight.skill.SkillContainer;

/**
 * <b>DMC's dodge, aimed where the player aimed.</b>
 *
 * <p>Takes the packet returned by {@code DMCDodgeSkill.getExecutionPacket} and adjusts the dodge
 * data in its buffer before it is sent.</p>
 */
@Pseudo
@Mixin(targets = "com.dmc.invincible_dmc.skill.dodge.DMCDodgeSkill", remap = false)
public abstract class DMCDodgeSkillMixin {

    /**
     * Runs at RETURN, so the packet is complete and its buffer holds the dodge data before it is
     * adjusted.
     */
    @Inject(method = "getExecutionPacket", at = @At("RETURN"), remap = false, require = 0)
    private void drarora$retargetDodge(SkillContainer container, FriendlyByteBuf args,
            CallbackInfoReturnable<Object> cir) {
        // Any other return type, or null, fails the pattern match and the packet is left
        // untouched.
        if (cir.getReturnValue() instanceof CPSkillRequest packet) {
            // Offset 0 because this packet is never embedded; the final false tells the remap this
            // is not Vergil's dodge.
            LockOnInputRemap.retargetDodgePacket(packet.getBuffer(), 0, this, false);
        }
    }
}
