/*
 * Tests how the mod remaps inputs around the lock. It covers raw key reads made by the
 * invincible_dmc combo code, Epic Fight enemy-step launch values, sneaking with a Yamato in hand,
 * and the direction and degree written into dodge request packets. Setup swaps
 * ComboInputSamplerMixin's private rawKeyStates for RAW, so each test decides which keys read as
 * held. Mixin handlers are invoked through Game.call with hand-built callbacks. lockOnTheRight
 * spawns a mob at x -5 and holds LOCK_ON for one tick, and unlock releases the key and removes the
 * mob.
 */
package com.drarora.client;

import static com.drarora.Game.MC;
import static com.drarora.Game.call;
import static com.drarora.Game.ticks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import com.dmc.invincible_dmc.client.input.ComboInputSampler;
import com.dmc.invincible_dmc.item.YamatoItem;
import com.dmc.invincible_dmc.skill.dodge.DMCDodgeSkill;
import com.drarora.Game;
import com.drarora.config.LockOnConfig;
import com.drarora.mixin.ComboInputSamplerMixin;
import com.drarora.mixin.DMCDodgeSkillMixin;
import com.drarora.mixin.EnemyStepControllerMixin;
import com.drarora.mixin.VergilDodgeSkillMixin;

import io.netty.buffer.Unpooled;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.client.camera.EpicFightCameraAPI;
import yesman.epicfight.api.client.input.MovementDirection;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.network.client.CPSkillRequest;

class LockOnInputRemapTest {
    static final Options O = MC.f_91066_;
    static final Map<KeyMapping, Boolean> RAW = new HashMap<>();
    /**
     * An anonymous subclass gives the abstract mixin an instance on which its non-static handlers
     * can be called.
     */
    static final EnemyStepControllerMixin STEP = new EnemyStepControllerMixin() {};

    @BeforeAll
    static void start() throws Exception {
        Game.start();
        Field raw = ComboInputSamplerMixin.class.getDeclaredField("rawKeyStates");
        raw.setAccessible(true);
        // The static field is replaced once for the whole class. Each test fills RAW and clears it
        // itself.
        raw.set(null, RAW);
    }

    /** DMC's isRawKeyDown, woven: the handler's answer, or null when DMC's own read goes on. */
    static Boolean isRawKeyDown(KeyMapping key) {
        CallbackInfoReturnable<Boolean> cir = new CallbackInfoReturnable<>("isRawKeyDown", true);
        // The handler is static, so self is null.
        call(ComboInputSamplerMixin.class, null, "drarora$relativeDirection", key, cir);
        return cir.isCancelled() ? cir.getReturnValue() : null;
    }

    static Mob lockOnTheRight() {
        Mob right = Game.mob(-5, 0);
        LockOnKeybinds.LOCK_ON.m_7249_(true);
        ticks(1);
        return right;
    }

    static void unlock(Mob mob) {
        LockOnKeybinds.LOCK_ON.m_7249_(false);
        mob.m_146870_();
        ticks(1);
    }

    @Test
    void lockedOnKeysReadRelativeToTheTargetAndUnlockedAttackReadsAreBlanked() {
        RAW.put(O.f_92085_, true);
        // not locked: only DMC's attack sampling sees W released
        assertNull(isRawKeyDown(O.f_92085_));
        // Run through captureEvent, the read has the combo sampler as its caller. With the option
        // at its starting value, that read sees W released.
        assertEquals(false, ComboInputSampler.captureEvent(() -> isRawKeyDown(O.f_92085_)));
        LockOnConfig.NO_DIRECTIONAL_ATTACK_WITHOUT_LOCK_ON.set(false);
        // With the option off, the same sampled read is left alone again.
        assertNull(ComboInputSampler.captureEvent(() -> isRawKeyDown(O.f_92085_)));

        Mob right = lockOnTheRight();
        // Locked with the target on the right, held W is rotated: forward reads released and the
        // f_92086_ key reads held.
        assertEquals(false, isRawKeyDown(O.f_92085_));
        assertEquals(true, isRawKeyDown(O.f_92086_), "W reads as left");
        RAW.clear();
        RAW.put(O.f_92088_, true);
        assertEquals(true, isRawKeyDown(O.f_92085_), "D reads as forward");
        assertEquals(false, isRawKeyDown(O.f_92088_));
        assertNull(isRawKeyDown(O.f_92089_), "jump is left alone");

        // The launch yaw is 90, which points at the target standing at x -5 from the origin.
        assertEquals(90F, (float) call(EnemyStepControllerMixin.class, STEP, "drarora$launchYaw", EpicFightCameraAPI.getInstance()), 1e-4);
        // Locked, the w direction launches sideways: vertical 0, horizontal 1, and vertical 0 for
        // the animation as well.
        MovementDirection w = new MovementDirection(1, 0);
        assertEquals(0, call(EnemyStepControllerMixin.class, STEP, "drarora$launchVertical", w));
        assertEquals(1, call(EnemyStepControllerMixin.class, STEP, "drarora$launchHorizontal", w));
        assertEquals(0, call(EnemyStepControllerMixin.class, STEP, "drarora$animationVertical", w));
        unlock(right);
        // Unlocked, the same direction launches with vertical 1 again.
        assertEquals(1, call(EnemyStepControllerMixin.class, STEP, "drarora$launchVertical", w));
        RAW.clear();
    }

    @Test
    void aYamatoInTheMainHandHoldsTheSneakKeyOff() {
        // Sets both the input flag and the player state that the Yamato rule clears.
        MC.f_91074_.f_108618_.f_108573_ = true;
        MC.f_91074_.m_20260_(true);
        // A plain Item is not a Yamato, so the movement event leaves both values set and the raw
        // read of f_92090_ passes through.
        MC.f_91074_.setItemInHand(new ItemStack(new Item()));
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(MC.f_91074_, MC.f_91074_.f_108618_));
        assertTrue(MC.f_91074_.f_108618_.f_108573_ && MC.f_91074_.m_6144_(), "another item");
        assertNull(isRawKeyDown(O.f_92090_));

        MC.f_91074_.setItemInHand(new ItemStack(new YamatoItem()));
        // Even with a Yamato in hand, the rule does nothing while DISABLE_SNEAK_WITH_YAMATO is
        // false.
        LockOnConfig.DISABLE_SNEAK_WITH_YAMATO.set(false);
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(MC.f_91074_, MC.f_91074_.f_108618_));
        assertTrue(MC.f_91074_.f_108618_.f_108573_ && MC.f_91074_.m_6144_(), "option off");

        LockOnConfig.DISABLE_SNEAK_WITH_YAMATO.set(true);
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(MC.f_91074_, MC.f_91074_.f_108618_));
        assertFalse(MC.f_91074_.f_108618_.f_108573_);
        assertFalse(MC.f_91074_.m_6144_());
        // With the option on, both values are cleared and the raw read of the same key is forced
        // to false.
        assertEquals(false, isRawKeyDown(O.f_92090_));
        MC.f_91074_.setItemInHand(ItemStack.f_41583_);
    }

    /** A built dodge request: direction, degree, in-air, from byte base on. */
    static FriendlyByteBuf dodge(Class<?> mixin, Object self, boolean embedded, int dir, boolean inAir) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // An embedded request writes one int first, which moves the dodge fields to base 4. The
        // degree 12.5 is the starting value that a locked rewrite replaces.
        if (embedded) buf.writeInt(7);
        buf.writeInt(dir).writeFloat(12.5F).writeBoolean(inAir);
        // The request becomes the callback's return value. The handler rewrites this buffer in
        // place, so buf itself is returned for checking.
        CallbackInfoReturnable<Object> cir = new CallbackInfoReturnable<>("packet", false, new CPSkillRequest(buf));
        // The two handlers differ in their second argument: the DMC one gets null and the Vergil
        // one gets the embedded flag.
        if (mixin == DMCDodgeSkillMixin.class) {
            call(mixin, self, "drarora$retargetDodge", null, null, cir);
        } else {
            call(mixin, self, "drarora$retargetDodge", null, embedded, cir);
        }
        return buf;
    }

    static void input(boolean w, boolean a, boolean s, boolean d) {
        var in = MC.f_91074_.f_108618_;
        in.f_108568_ = w;
        in.f_108570_ = a;
        in.f_108569_ = s;
        in.f_108571_ = d;
    }

    static void assertDodge(FriendlyByteBuf buf, int base, int dir, float degree) {
        assertEquals(dir, buf.getInt(base));
        assertEquals(degree, buf.getFloat(base + 4), 1e-4);
    }

    @Test
    void dodgesAreAimedRelativeToTheLockAndHoldTheirFacing() {
        DMCDodgeSkillMixin dmc = new DMCDodgeSkillMixin() {};
        VergilDodgeSkillMixin vergil = new VergilDodgeSkillMixin() {};
        input(true, false, false, false);
        // Unlocked with W held, direction 3 and degree 12.5 come back unchanged.
        assertDodge(dodge(DMCDodgeSkillMixin.class, dmc, false, 3, false), 0, 3, 12.5F);

        Mob right = lockOnTheRight();
        input(false, false, false, false);
        // Locked with no key held, a ground request becomes direction 4 at 90 degrees, and an
        // in-air request becomes direction 0.
        assertDodge(dodge(DMCDodgeSkillMixin.class, dmc, false, 3, false), 0, 4, 90F);
        assertDodge(dodge(DMCDodgeSkillMixin.class, dmc, false, 3, true), 0, 0, 90F);
        // The embedded Vergil request, read from base 4, is rewritten the same way as the ground
        // case.
        assertDodge(dodge(VergilDodgeSkillMixin.class, vergil, true, 3, true), 4, 4, 90F);
        input(false, true, false, false);
        // Holding A instead turns the direction to 5, still at 90 degrees.
        assertDodge(dodge(VergilDodgeSkillMixin.class, vergil, true, 3, true), 4, 5, 90F);
        input(true, false, false, false);
        // W alone gives direction 0 at degree 0, and W together with D gives degree 45.
        assertDodge(dodge(DMCDodgeSkillMixin.class, dmc, false, 3, false), 0, 0, 0F);
        input(true, false, false, true);
        assertDodge(dodge(DMCDodgeSkillMixin.class, dmc, false, 3, false), 0, 0, 45F);
        input(true, false, false, false);
        FriendlyByteBuf side = new FriendlyByteBuf(Unpooled.buffer());
        side.writeInt(3).writeFloat(0F).writeBoolean(false);
        // Calls the public rewrite directly with a DMCDodgeSkill built from a left and a right
        // animation. A direction-3 request with W held comes out as direction 2 at 90 degrees.
        LockOnInputRemap.retargetDodgePacket(side, 0,
                new DMCDodgeSkill(new ActionAnimation("x:left"), new ActionAnimation("x:right")), false);
        assertDodge(side, 0, 2, 90F);

        // the dodge turned the model: the lock holds that facing while the dodge plays
        assertEquals(MC.f_91073_.m_46467_(), LockOnInputRemap.dodgeStartTick);
        var patch = ClientEngine.getInstance().getPlayerPatch();
        patch.getAnimator().playAnimation(new ActionAnimation("x:dodge"));
        // Model yaw is set to 30 while the dodge plays. Five ticks later the body still faces 30
        // rather than turning back to the target.
        patch.setModelYRot(30F, false);
        ticks(5);
        assertEquals(30F, MC.f_91074_.f_20883_, 1e-4);
        patch.getAnimator().getPlayerFor(null).end();
        ticks(1);
        // After the animation ends, one tick resets dodgeStartTick to -1.
        assertEquals(-1, LockOnInputRemap.dodgeStartTick);
        input(false, false, false, false);
        unlock(right);
    }
}
