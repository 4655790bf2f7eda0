package com.drarora.mixin;

import com.drarora.client.LockOnInputRemap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.network.client.CPSkillRequest;
import yesman.epicfight.skill.SkillContainer;

/**
 * <b>Vergil's dodge, aimed where the player aimed.</b>
 *
 * <p>Adjusts the dodge data in the packet built by {@code VergilDodgeSkill.createExecutionPacket};
 * an embedded packet's data is read from 4 bytes further in.</p>
 *
 * @see DMCDodgeSkillMixin
 */
@Pseudo
@Mixin(targets = "com.dmc.invincible_dmc.skill.dodge.VergilDodgeSkill", remap = false)
public abstract class VergilDodgeSkillMixin {

    /**
     * Runs at RETURN on the built packet; a null packet is skipped.
     */
    @Inject(method = "createExecutionPacket", at = @At("RETURN"), remap = false, require = 0)
    private void drarora$retargetDodge(SkillContainer container, boolean embedded,
            CallbackInfoReturnable<CPSkillRequest> cir) {
        CPSkillRequest packet = cir.getReturnValue();
        if (packet != null) {
            // An embedded packet's dodge data sits 4 bytes further into the buffer; true marks
            // this as Vergil's dodge.
            LockOnInputRemap.retargetDodgePacket(packet.getBuffer(), embedded ? 4 : 0, this, true);
        }
    }
}
