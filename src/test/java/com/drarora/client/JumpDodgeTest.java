/*
 * Drives the jump-dodge behaviour through real ticks. A jump held with a side key should cast the
 * dodge instead of jumping. A neutral jump is held back for a short window in which a side key can
 * still turn it into a dodge. A jump pressed during an action animation is suppressed until the
 * key is released. Setup installs a VergilDodgeSkill in the dodge slot so castRequests counts
 * casts. The single test carries state from section to section, so the order of its sections
 * matters.
 */
package com.drarora.client;

import static com.drarora.Game.MC;
import static com.drarora.Game.call;
import static com.drarora.Game.ticks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import com.dmc.invincible_dmc.skill.dodge.VergilDodgeSkill;
import com.drarora.Game;
import com.drarora.mixin.JumpCancelControllerMixin;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;

class JumpDodgeTest {
    static LocalPlayerPatch patch;
    /**
     * The dodge slot's container. Its castRequests count accumulates across sections and is
     * checked as a running total.
     */
    static SkillContainer dodge;

    @BeforeAll
    static void start() throws Exception {
        Game.start();
        patch = ClientEngine.getInstance().getPlayerPatch();
        dodge = patch.getSkill(SkillSlots.DODGE);
        DynamicAnimation[] plain = {new ActionAnimation("x:f"), new ActionAnimation("x:b"), new ActionAnimation("x:l")};
        DynamicAnimation[] combat = {new ActionAnimation("x:cf"), new ActionAnimation("x:cb"), new ActionAnimation("x:cl")};
        dodge.setSkill(new VergilDodgeSkill(plain, combat));
    }

    /**
     * Sets the jump key and at most one of the two side keys. Passing one side releases the other,
     * and passing null releases both.
     */
    static void keys(boolean jump, KeyMapping side) {
        MC.f_91066_.f_92089_.m_7249_(jump);
        MC.f_91066_.f_92086_.m_7249_(side == MC.f_91066_.f_92086_);
        MC.f_91066_.f_92088_.m_7249_(side == MC.f_91066_.f_92088_);
    }

    static boolean jumped() {
        return MC.f_91074_.f_108618_.f_108572_;
    }

    static boolean jumpCancelBlocked() {
        // The callback starts uncancelled with a return value of true. Only a handler that cancels
        // it and sets false makes the check on the return line pass.
        CallbackInfoReturnable<Boolean> cir = new CallbackInfoReturnable<>("tryExecute", true);
        // The handler takes the input, the player, the patch and 0 in that order. It is called on
        // an anonymous instance because the mixin class is abstract.
        call(JumpCancelControllerMixin.class, new JumpCancelControllerMixin() {}, "drarora$jumpDodgeOwnsThisPress",
                MC.f_91074_.f_108618_, MC.f_91074_, patch, 0, cir);
        return cir.isCancelled() && !cir.getReturnValue();
    }

    @Test
    void jumpWithASideDodgesInsteadOfJumping() throws Exception {
        keys(true, MC.f_91066_.f_92086_);
        ticks(1);
        assertFalse(jumped());
        assertEquals(1, dodge.castRequests);
        // The f_92086_ side records 1. The f_92088_ side, used later, records -1.
        assertEquals(1, JumpDodge.jumpDodgeSide);
        assertFalse(JumpDodge.sendingJumpDodge);
        assertTrue(jumpCancelBlocked(), "DMC's jump cancel is blocked after the dodge");
        keys(false, null);
        // Eight ticks with no keys held let the block set by the dodge lapse, so the next check
        // finds it lifted.
        ticks(8);
        assertFalse(jumpCancelBlocked());

        // neutral jump, then D inside the window: still a dodge
        keys(true, null);
        ticks(1);
        assertFalse(jumped(), "held back while the window waits");
        keys(true, MC.f_91066_.f_92088_);
        // This is the second tick of the held jump, still inside the window, so the side key turns
        // it into the second cast.
        ticks(1);
        assertEquals(2, dodge.castRequests);
        assertEquals(-1, JumpDodge.jumpDodgeSide);
        keys(false, null);
        ticks(1);

        // neutral jump released inside the window: a jump
        keys(true, null);
        ticks(1);
        keys(false, null);
        // The key is released one tick into the window, so the held-back jump goes through and
        // castRequests stays at 2.
        ticks(1);
        assertTrue(jumped());
        assertEquals(2, dodge.castRequests);

        // mid-action the jump is killed, and stays dead until the key is let go
        Field toggle = ControlEngine.class.getDeclaredField("moverPressToggle");
        toggle.setAccessible(true);
        // Sets Epic Fight's private mover-press flag by reflection, so the test can see the jump
        // handling clear it.
        toggle.setBoolean(ClientEngine.getInstance().controlEngine, true);
        patch.getAnimator().playAnimation(new ActionAnimation("x:slash"));
        keys(true, null);
        ticks(1);
        assertFalse(jumped());
        assertFalse(toggle.getBoolean(ClientEngine.getInstance().controlEngine), "Epic Fight's mover press dropped");
        patch.getAnimator().getPlayerFor(null).end();
        // Three ticks after the action ends with the key still held, the old press must stay dead.
        ticks(3);
        assertFalse(jumped());
        keys(false, null);
        ticks(1);
        keys(true, null);
        // After a release, a new press jumps within three ticks and no dodge is cast.
        ticks(3);
        assertTrue(jumped(), "a fresh press after the window");
        assertEquals(2, dodge.castRequests);
        keys(false, null);

        // a jump dodge, then another world whose clock is behind: its jump cancels are not blocked
        ticks(1);
        keys(true, MC.f_91066_.f_92086_);
        ticks(1);
        keys(false, null);
        Level world = MC.f_91073_;
        // A fresh client Level replaces the current one just for the check. The original is
        // restored straight after so later code sees the same world.
        MC.f_91073_ = new Level(true);
        assertFalse(jumpCancelBlocked());
        MC.f_91073_ = world;
    }
}
