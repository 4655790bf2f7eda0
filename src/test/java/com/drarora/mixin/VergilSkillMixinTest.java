/*
 * Exercises the handler that turns a Dodge into a Trick and the handler that filters the style
 * key's Trick, checking the packets recorded in DMCNetwork.SENT and the restart count of the
 * Judgement Cut controller. lockedWith sets every movement and Devil MineCraft key, holds lock-on
 * for five ticks so that the mob ahead is locked, and then leaves the lock key pressed or released
 * as asked. The first test walks through when a locked Dodge sends a TRICK, when it is swallowed
 * without one, when it passes as a dodge, and when a marked target makes the server trick at once.
 */
package com.drarora.mixin;

import static com.drarora.Game.MC;
import static com.drarora.Game.call;
import static com.drarora.Game.server;
import static com.drarora.Game.ticks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.dmc.invincible_dmc.client.DMCKeyMappings;
import com.dmc.invincible_dmc.client.InstantJudgementCutEndClientState;
import com.dmc.invincible_dmc.client.input.DMComboEngine;
import com.dmc.invincible_dmc.network.DMCNetwork;
import com.dmc.invincible_dmc.network.client.CPSummonedSword;
import com.drarora.Game;
import com.drarora.client.LockOnKeybinds;
import com.drarora.common.TrickMarkState;
import com.drarora.config.LockOnConfig;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.entity.eventlistener.SkillCastEvent;

class VergilSkillMixinTest {
    /**
     * tricksSent counts recorded packets that are equal to this one.
     */
    static final CPSummonedSword TRICK = new CPSummonedSword(CPSummonedSword.SwordType.TRICK);
    static Mob ahead;

    @BeforeAll
    static void start() throws Exception {
        Game.start();
        ahead = Game.mob(0, 5);
    }

    /** Locked on (the lock-on key held last tick), with these keys down now. */
    static void lockedWith(boolean lockHeld, KeyMapping... keys) {
        // All six keys are set on each call, pressed only if they are listed, so no key stays down
        // from an earlier call.
        for (KeyMapping k : List.of(MC.f_91066_.f_92085_, MC.f_91066_.f_92086_, MC.f_91066_.f_92087_, MC.f_91066_.f_92088_,
                DMCKeyMappings.KEY1, DMCKeyMappings.KEY3)) {
            k.m_7249_(List.of(keys).contains(k));
        }
        // Lock-on is held through five ticks so the lock is taken before the key is set to
        // lockHeld.
        LockOnKeybinds.LOCK_ON.m_7249_(true);
        ticks(5);
        LockOnKeybinds.LOCK_ON.m_7249_(lockHeld);
    }

    /** VergilSkill.sendDodgeRequest, woven: true when the handler answered a cancelled cast. */
    static boolean dodgeCancelled() {
        CallbackInfoReturnable<SkillCastEvent> cir = new CallbackInfoReturnable<>("sendDodgeRequest", true);
        call(VergilSkillMixin.class, new VergilSkillMixin() {}, "drarora$dodgeBecomesTrick",
                ClientEngine.getInstance().getPlayerPatch().getSkill(SkillSlots.DODGE),
                ClientEngine.getInstance().controlEngine, cir);
        // This holds when the callback was not cancelled, or when it was cancelled and returned a
        // cancelled SkillCastEvent. A cancelled callback with a null return value would throw here
        // instead.
        assertEquals(cir.isCancelled(), cir.isCancelled() && cir.getReturnValue().isCanceled());
        return cir.isCancelled();
    }

    static int tricksSent() {
        return (int) DMCNetwork.SENT.stream().filter(TRICK::equals).count();
    }

    @Test
    void dodgeBecomesTrickWhileLockedOn() {
        DMCNetwork.SENT.clear();
        // restarts is reset so that the count of 1 below is this Trick's own restart of Judgement
        // Cut charging.
        DMComboEngine.JUDGEMENT_CUT.restarts = 0;
        lockedWith(false);
        assertTrue(dodgeCancelled());
        assertEquals(1, tricksSent());
        assertEquals(1, DMComboEngine.JUDGEMENT_CUT.restarts);
        // A second Dodge right after the first is cancelled, but the TRICK count stays at 1.
        assertTrue(dodgeCancelled(), "a repeat is swallowed");
        assertEquals(1, tricksSent());

        // With f_92085_ held the Dodge still tricks (2 sent). With f_92087_ held it passes as a
        // dodge. With f_92086_ held it tricks (3 sent) until TRICK_ON_SIDEWAYS_DODGE is turned
        // off.
        lockedWith(false, MC.f_91066_.f_92085_);
        assertTrue(dodgeCancelled());
        assertEquals(2, tricksSent());
        lockedWith(false, MC.f_91066_.f_92087_);
        assertFalse(dodgeCancelled(), "back dodges");
        lockedWith(false, MC.f_91066_.f_92086_);
        assertTrue(dodgeCancelled());
        assertEquals(3, tricksSent());
        LockOnConfig.TRICK_ON_SIDEWAYS_DODGE.set(false);
        lockedWith(false, MC.f_91066_.f_92086_);
        assertFalse(dodgeCancelled());

        // Both flags are set for this one check. Only enabled is cleared afterwards, and learned
        // stays true for the rest of the test.
        InstantJudgementCutEndClientState.learned = InstantJudgementCutEndClientState.enabled = true;
        lockedWith(false);
        assertFalse(dodgeCancelled(), "Instant Judgement Cut End on");
        InstantJudgementCutEndClientState.enabled = false;
        var animator = ClientEngine.getInstance().getPlayerPatch().getAnimator();
        // A Judgement Cut End animation that is playing also lets the Dodge pass, and no TRICK is
        // sent in any of these cases, so the count stays at 3.
        animator.playAnimation(new AttackAnimation("invincible_dmc:yamato_judgement_cut_end"));
        assertFalse(dodgeCancelled(), "Judgement Cut End playing");
        animator.getPlayerFor(null).end();
        assertEquals(3, tricksSent());

        // the lock-on key held: every dodge but a backward one is cancelled, and none tricks
        lockedWith(true);
        assertTrue(dodgeCancelled());
        lockedWith(true, MC.f_91066_.f_92087_);
        assertFalse(dodgeCancelled());
        // back + attack + style on the ground is the execution: no dodge
        lockedWith(true, MC.f_91066_.f_92087_, DMCKeyMappings.KEY1, DMCKeyMappings.KEY3);
        assertTrue(dodgeCancelled());
        // With the flag off, the execution input no longer blocks the Dodge.
        LockOnConfig.NO_DODGE_ON_EXECUTION_INPUT.set(false);
        assertFalse(dodgeCancelled());
        assertEquals(3, tricksSent());

        // a target already marked: the server tricks at once
        TrickMarkState.mark(MC.m_91092_().player, server(ahead));
        lockedWith(false);
        assertTrue(dodgeCancelled());
        assertEquals(3, tricksSent());
        // The player lands at the mob's m_20186_ plus m_20206_ with no packet needed, so
        // tricksSent is still 3.
        assertEquals(server(ahead).m_20186_() + server(ahead).m_20206_(), MC.m_91092_().player.m_20186_(), 1e-6);
        TrickMarkState.clear(MC.m_91092_().player);

        // another world, whose clock is behind the last Trick: the first Dodge still tricks
        MC.startSingleplayer();
        // The mob is spawned again because the previous one belongs to the old world.
        ahead = Game.mob(0, 5);
        lockedWith(false);
        assertTrue(dodgeCancelled());
        assertEquals(4, tricksSent());
    }

    @Test
    void styleKeyTrickIsDroppedOrTakenOverByTheDodgeTrick() {
        // With lock-on held, the style key's TRICK is dropped while SHOOT goes through. Once KEY3
        // shares DMC_DODGE's key, the same TRICK is let through.
        SummonedSwordInputControllerMixin mixin = new SummonedSwordInputControllerMixin() {};
        lockedWith(true);
        DMCNetwork.SENT.clear();
        CPSummonedSword shoot = new CPSummonedSword(CPSummonedSword.SwordType.SHOOT);
        call(SummonedSwordInputControllerMixin.class, mixin, "drarora$maybeSuppressStyleTrick", shoot);
        call(SummonedSwordInputControllerMixin.class, mixin, "drarora$maybeSuppressStyleTrick", TRICK);
        assertEquals(List.of(shoot), DMCNetwork.SENT);

        // m_90848_ binds KEY3 to DMC_DODGE's key, and five ticks pass before the handler is called
        // again.
        DMCKeyMappings.KEY3.m_90848_(DMCKeyMappings.DMC_DODGE.getKey());
        ticks(5);
        call(SummonedSwordInputControllerMixin.class, mixin, "drarora$maybeSuppressStyleTrick", TRICK);
        assertEquals(List.of(shoot, TRICK), DMCNetwork.SENT);
        // Releases the lock-on key that lockedWith(true) left held.
        LockOnKeybinds.LOCK_ON.m_7249_(false);
    }
}
