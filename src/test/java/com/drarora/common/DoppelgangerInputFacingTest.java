/*
 * Covers server-side input facing for the doppelganger clone. The first test checks that held
 * movement keys and camera yaw reach InputFacingState, and that a clone attack then turns the
 * clone to the held direction and drops its targets. The facing is kept while the clone acts and
 * cleared afterwards. Several cases leave it unset: a dodge, provocation with its option off, no
 * key held, a locked-on owner and a failed lookup. The second test checks that only the server
 * copy of the clone is frozen during its summon. Both tests share the clone and its patch.
 */
package com.drarora.common;

import static com.drarora.Game.MC;
import static com.drarora.Game.call;
import static com.drarora.Game.server;
import static com.drarora.Game.ticks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dmc.invincible_dmc.entity.doppelganger.DoppelgangerComboEvent;
import com.dmc.invincible_dmc.entity.doppelganger.DoppelgangerEntity;
import com.dmc.invincible_dmc.entity.doppelganger.DoppelgangerPatch;
import com.dmc.invincible_dmc.gameassets.animations.yamato.YamatoAnimations;
import com.drarora.Game;
import com.drarora.client.LockOnKeybinds;
import com.drarora.config.LockOnConfig;
import com.drarora.mixin.DoppelgangerComboExecutorMixin;
import com.drarora.mixin.DoppelgangerEntityMixin;
import com.drarora.mixin.DoppelgangerTargetingControllerMixin;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

class DoppelgangerInputFacingTest {
    static ServerPlayer sp;
    static DoppelgangerEntity clone;
    static DoppelgangerPatch patch;

    @BeforeAll
    static void start() throws Exception {
        Game.start();
        sp = MC.m_91092_().player;
        // The clone's owner is the client player on the client level and the server player on the
        // server level. The server copy is the one kept.
        clone = server(MC.spawn(l -> new DoppelgangerEntity(l, l.f_46443_ ? MC.f_91074_ : sp), 2, 0, 2));
        patch = EpicFightCapabilities.getEntityPatch(clone, DoppelgangerPatch.class);
    }

    /** DoppelgangerComboExecutor.tryExecute, woven: the executor holds the clone's patch. */
    static void cloneExecutes(DoppelgangerComboEvent.Type type) {
        // Declares the patch field that the handler reads from the executor.
        DoppelgangerComboExecutorMixin executor = new DoppelgangerComboExecutorMixin() {
            final Object patch = DoppelgangerInputFacingTest.patch;
        };
        call(DoppelgangerComboExecutorMixin.class, executor, "drarora$cloneFacesHeldDirection",
                new DoppelgangerComboEvent(type, false, false, false, false), new CallbackInfoReturnable<Boolean>("tryExecute", true));
    }

    static boolean cloneHasNoTarget() {
        ServerPlayerPatch owner = EpicFightCapabilities.getEntityPatch(sp, ServerPlayerPatch.class);
        CallbackInfoReturnable<LivingEntity> facing = new CallbackInfoReturnable<>("selectFacingTarget", true);
        CallbackInfoReturnable<LivingEntity> attack = new CallbackInfoReturnable<>("selectAttackTarget", true);
        // The facing handler is static and the attack handler is not, so one gets a null self and
        // the other a fresh instance. Both must agree on whether to cancel.
        call(DoppelgangerTargetingControllerMixin.class, null, "drarora$noFacingTargetWhileInputFacing", owner, clone, facing);
        call(DoppelgangerTargetingControllerMixin.class, new DoppelgangerTargetingControllerMixin() {},
                "drarora$noAttackTargetWhileInputFacing", owner, clone, attack);
        assertEquals(facing.isCancelled(), attack.isCancelled());
        return facing.isCancelled();
    }

    @Test
    void theCloneFacesTheHeldDirectionWhileItActs() {
        // Sets camera yaw 30 with the f_92086_ key held, and one tick carries both to the server
        // state.
        MC.f_91074_.m_146922_(30F);
        MC.f_91066_.f_92086_.m_7249_(true);
        ticks(1);
        assertEquals(30F, InputFacingState.getCameraYaw(sp));
        assertEquals(InputFacingState.KEY_LEFT, InputFacingState.getHeldKeys(sp));
        // A 0.2-degree turn stays under the resend threshold, so the server keeps 30.
        MC.f_91074_.m_146922_(30.2F);
        ticks(1);
        assertEquals(30F, InputFacingState.getCameraYaw(sp), "under 0.25 degrees: no resend");
        // This is a small 0.1 step from 30.2. The 150 ticks give the periodic resend time to
        // deliver 30.3.
        MC.f_91074_.m_146922_(30.3F);
        ticks(150);
        assertEquals(30.3F, InputFacingState.getCameraYaw(sp), "kept fresh by the keep-alive");

        Mob mob = server(Game.mob(0, 4));
        // Gives the clone an attack target first, so the test can see the attack clear it.
        patch.setAttakTargetSync(mob);
        cloneExecutes(DoppelgangerComboEvent.Type.ATTACK);
        // Left of camera yaw 30.3 is 30.3 - 90 = -59.7. Both the clone's yaw and its body yaw take
        // that value.
        float left = 30.3F - 90F;
        assertEquals(left, clone.m_146908_(), 1e-4);
        assertEquals(left, clone.f_20883_, 1e-4);
        assertNull(patch.getTarget());
        // The owner-yaw handler now answers with the same held direction.
        assertEquals(left, (float) call(DoppelgangerEntityMixin.class, new DoppelgangerEntityMixin() {},
                "drarora$ownerYawOrAttackDirection", sp), 1e-4);
        assertTrue(cloneHasNoTarget());

        // held while the clone acts, then released
        patch.getAnimator().playAnimation(new ActionAnimation("invincible_dmc:yamato_combo"));
        for (int i = 0; i < 40; i++) {
            // Called on each of 40 ticks while the combo animation plays, after which the state
            // still reads -59.7.
            DoppelgangerInputFacing.keepHeldWhileActing(clone);
            ticks(1);
        }
        assertEquals(left, InputFacingState.get(sp), 1e-4);
        patch.getAnimator().getPlayerFor(null).end();
        // Eleven ticks after the animation ends, the state has lapsed and the targeting handlers
        // no longer cancel.
        ticks(11);
        assertNull(InputFacingState.get(sp));
        assertFalse(cloneHasNoTarget());

        cloneExecutes(DoppelgangerComboEvent.Type.ATTACK);
        // The attack sets the state again, and the dodge that follows must clear it.
        cloneExecutes(DoppelgangerComboEvent.Type.DODGE);
        assertNull(InputFacingState.get(sp), "a dodge clears it");
        LockOnConfig.PROVOCATION_FACES_INPUT_DIRECTION.set(false);
        cloneExecutes(DoppelgangerComboEvent.Type.ATTACK);
        // With provocation facing off, a provocation after an attack also leaves the state null.
        cloneExecutes(DoppelgangerComboEvent.Type.PROVOCATION);
        assertNull(InputFacingState.get(sp));
        cloneExecutes(DoppelgangerComboEvent.Type.ATTACK);
        MC.f_91066_.f_92086_.m_7249_(false);
        ticks(1);
        // After the key is released and ticked, an attack sets nothing.
        cloneExecutes(DoppelgangerComboEvent.Type.ATTACK);
        assertNull(InputFacingState.get(sp), "no key held");

        MC.f_91066_.f_92086_.m_7249_(true);
        LockOnKeybinds.LOCK_ON.m_7249_(true);
        // With LOCK_ON held the owner counts as locked on, so an attack sets no facing.
        ticks(1);
        cloneExecutes(DoppelgangerComboEvent.Type.ATTACK);
        assertNull(InputFacingState.get(sp), "the owner is locked on");
        // the owner in another world, whose clock is behind: this world's mark and yaw do not count there
        ServerPlayer elsewhere = new ServerPlayer(new Level(false), sp.m_20148_());
        assertFalse(InputFacingState.isLockedOn(elsewhere));
        // A value set for sp in this world must not read back for the player on the other level.
        InputFacingState.set(sp, 10F);
        assertNull(InputFacingState.get(elsewhere));
        LockOnKeybinds.LOCK_ON.m_7249_(false);
        ticks(1);

        // a lookup that fails switches the feature off, with one warning
        String log = Game.log(() -> {
            // Plain Objects make the lookup fail. The second call and the queued event must not
            // warn again, and the state stays null.
            DoppelgangerInputFacing.onExecute(new Object(), new Object());
            DoppelgangerInputFacing.onExecute(new Object(), new Object());
            DoppelgangerInputFacing.onQueued(patch, new DoppelgangerComboEvent(DoppelgangerComboEvent.Type.ATTACK, false, false, true, false));
        });
        // Splitting with limit -1 keeps trailing pieces, so the number of pieces minus one counts
        // the warnings, and it must be 1.
        assertEquals(1, log.split("doppelganger input facing switched off", -1).length - 1, log);
        assertNull(InputFacingState.get(sp));
    }

    @Test
    void theCloneStaysPutWhileItsSummonPlays() {
        // Before the summon animation plays, the clone is not summoning.
        assertFalse(DoppelgangerSummonFreeze.isSummoning(clone));
        patch.getAnimator().playAnimation(YamatoAnimations.YAMATO_SIN_DEVIL_TRIGGER);
        assertTrue(DoppelgangerSummonFreeze.isSummoning(clone));
        // The client's copy of the clone, found by the same id in the client level.
        DoppelgangerEntity clientClone = (DoppelgangerEntity) MC.f_91073_.m_6815_(clone.m_19879_());
        EpicFightCapabilities.getEntityPatch(clientClone, DoppelgangerPatch.class).getAnimator()
                .playAnimation(YamatoAnimations.YAMATO_SIN_DEVIL_TRIGGER);
        assertFalse(DoppelgangerSummonFreeze.isSummoning(clientClone), "the server alone freezes it");
        LockOnConfig.NO_MOVE_DURING_DOPPELGANGER_SUMMON.set(false);
        // With the option off, the server clone no longer counts as summoning, even though the
        // animation still plays.
        assertFalse(DoppelgangerSummonFreeze.isSummoning(clone));
        LockOnConfig.NO_MOVE_DURING_DOPPELGANGER_SUMMON.set(true);
        patch.getAnimator().getPlayerFor(null).end();
        // Ending the animation also clears the summoning state.
        assertFalse(DoppelgangerSummonFreeze.isSummoning(clone));
    }
}
