/*
 * Drives LocalPlayerPatchMixin's two handlers through Game.call. keepLockYawOnAction runs as if at
 * the RETURN of Epic Fight's beginAction, and useLockOnTarget runs as the getTarget hook, where a
 * cancelled callback replaces Epic Fight's target. The tests share one world, advanced with
 * ticks(). The state they read is LockOnHandler's facing target, the server patch's target and
 * yaw, and InputFacingState. Each test releases its keys, ends its action and removes the mobs it
 * cleans up, so the next test starts unlocked.
 */
package com.drarora.mixin;

import static com.drarora.Game.MC;
import static com.drarora.Game.call;
import static com.drarora.Game.server;
import static com.drarora.Game.ticks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarora.Game;
import com.drarora.client.LockOnHandler;
import com.drarora.client.LockOnKeybinds;
import com.drarora.common.InputFacingState;
import com.drarora.config.LockOnConfig;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

class LocalPlayerPatchMixinTest {
    /**
     * One anonymous subclass gives Game.call an instance to invoke both handlers on.
     */
    static final LocalPlayerPatchMixin MIXIN = new LocalPlayerPatchMixin() {};
    static ServerPlayer sp;
    static ServerPlayerPatch serverPatch;

    @BeforeAll
    static void start() throws Exception {
        Game.start();
        sp = MC.m_91092_().player;
        serverPatch = EpicFightCapabilities.getEntityPatch(sp, ServerPlayerPatch.class);
    }

    /** Epic Fight begins an action on the local player; the woven handler runs at beginAction's RETURN. */
    static void begin(ActionAnimation animation) {
        ClientEngine.getInstance().getPlayerPatch().getAnimator().playAnimation(animation);
        // The animation is played first so that the handler sees it as the current action. The
        // CallbackInfo is not cancellable, matching a RETURN injection.
        call(LocalPlayerPatchMixin.class, MIXIN, "drarora$keepLockYawOnAction", animation, new CallbackInfo("beginAction", false));
    }

    static void endAction() {
        ClientEngine.getInstance().getPlayerPatch().getAnimator().getPlayerFor(null).end();
    }

    static CallbackInfoReturnable<LivingEntity> getTarget() {
        // The callback is cancellable: when cancelled, its return value is the target the handler
        // forces on Epic Fight; when not cancelled, Epic Fight's own lookup stands.
        CallbackInfoReturnable<LivingEntity> cir = new CallbackInfoReturnable<>("getTarget", true);
        call(LocalPlayerPatchMixin.class, MIXIN, "drarora$useLockOnTarget", cir);
        return cir;
    }

    @Test
    void anAttackWithoutALockFacesTheNearestEnemyUntilTheActionEnds() {
        Game.mob(0, 10.5);
        begin(new ActionAnimation("x:step"));
        assertNull(LockOnHandler.getFacingTarget(), "not an attack");
        endAction();

        Mob right = Game.mob(-4, 0);
        begin(new AttackAnimation("x:slash"));
        assertSame(right, LockOnHandler.getFacingTarget());
        // For the mob spawned at (-4, 0), both the client player's f_20883_ and the server patch's
        // yaw become 90, and the server patch targets that mob's server copy.
        assertEquals(90F, MC.f_91074_.f_20883_, 1e-4);
        assertSame(server(right), serverPatch.getTarget());
        assertEquals(90F, serverPatch.getYRot(), 1e-4);
        // Turning to face the mob is not a lock: InputFacingState must still report the player as
        // not locked on.
        assertFalse(InputFacingState.isLockedOn(sp));
        ticks(10);
        assertSame(right, LockOnHandler.getFacingTarget(), "held while in action");

        endAction();
        // Once the action ends, the target is kept for six grace ticks and dropped on the seventh,
        // which also clears the server target and useModelYRot.
        ticks(6);
        assertSame(right, LockOnHandler.getFacingTarget(), "grace ticks");
        ticks(1);
        assertNull(LockOnHandler.getFacingTarget());
        assertNull(serverPatch.getTarget());
        assertFalse(serverPatch.useModelYRot);
        // The mob is removed and one tick run so that it cannot be picked as nearest in a later
        // test.
        right.m_146870_();
        ticks(1);
    }

    @Test
    void anAttackWithAKeyHeldFacesTheKeyAndAProvocationHasNoTarget() {
        Mob ahead = Game.mob(0, 3);
        // With f_92088_ held, the attack turns 90 to the camera's right instead of toward the mob
        // ahead, and it sets no facing target and no server target.
        MC.f_91066_.f_92088_.m_7249_(true);
        begin(new AttackAnimation("x:slash"));
        assertEquals(90F, MC.f_91074_.f_20883_, 1e-4, "right of the camera");
        assertEquals(90F, serverPatch.getYRot(), 1e-4);
        assertEquals(90F, InputFacingState.get(sp), 1e-4);
        assertNull(serverPatch.getTarget());
        assertNull(LockOnHandler.getFacingTarget());
        // A plain attack leaves getTarget uncancelled, so Epic Fight's own lookup runs.
        assertFalse(getTarget().isCancelled());

        // A provocation id with the key still held makes getTarget cancel with null, so Epic Fight
        // sees no target at all.
        begin(new AttackAnimation("invincible_dmc:yamato_provocation_c"));
        CallbackInfoReturnable<LivingEntity> cir = getTarget();
        assertTrue(cir.isCancelled());
        assertNull(cir.getReturnValue());
        MC.f_91066_.f_92088_.m_7249_(false);
        endAction();
        // Eight ticks pass the six-tick grace seen in the first test before the mob is removed.
        ticks(8);
        ahead.m_146870_();
    }

    @Test
    void epicFightSeesTheLockWhileSharingIsOn() {
        Mob ahead = Game.mob(0, 3);
        // Holding the lock-on key for one tick locks onto the mob ahead, and getTarget then hands
        // that mob to Epic Fight.
        LockOnKeybinds.LOCK_ON.m_7249_(true);
        ticks(1);
        CallbackInfoReturnable<LivingEntity> cir = getTarget();
        assertTrue(cir.isCancelled());
        assertSame(ahead, cir.getReturnValue());

        // With sharing off, getTarget passes through even though the lock is still held.
        LockOnConfig.SHARE_TARGET_WITH_EPIC_FIGHT.set(false);
        assertFalse(getTarget().isCancelled());
        LockOnConfig.SHARE_TARGET_WITH_EPIC_FIGHT.set(true);
        LockOnKeybinds.LOCK_ON.m_7249_(false);
        ahead.m_146870_();
        ticks(1);
    }
}
