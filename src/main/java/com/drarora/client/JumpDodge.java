package com.drarora.client;

import com.drarora.DraroRa;
import com.drarora.config.LockOnConfig;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Jump + A/D = combat dodge.
 *
 * A jump pressed with a pure sideways direction fires the dodge skill instead of jumping.
 * A jump pressed with no direction opens a short window in which a sideways press still
 * dodges; releasing jump during the window performs a normal jump. While an action is
 * playing the jump is suppressed until the key is released.
 */
@Mod.EventBusSubscriber(modid = DraroRa.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class JumpDodge {

    /** Jump as last seen, to detect the key being pressed rather than held. */
    private static boolean jumpWasDown = false;
    /** Latched while the jump is killed and until the key is released, so a held jump stays dead. */
    private static boolean blockJumpUntilRelease = false;
    /** Set when a dodge was triggered; the cast is sent at the end of the client tick. */
    private static boolean pendingDodge = false;
    /** Ticks left for a sideways press after a neutral jump press. */
    private static int windowTicks = 0;
    /** Game time until which jump cancels stay blocked after a dodge was triggered. */
    private static long jumpCancelBlockUntil = Long.MIN_VALUE;
    /**
     * After a jump dodge, jump cancels stay blocked for this many ticks of game time.
     */
    private static final int JUMP_CANCEL_GUARD_TICKS = 6;
    /** True only while the jump dodge's cast request is being sent. */
    public static volatile boolean sendingJumpDodge = false;

    /**
     * Side of the last jump dodge: +1 = relative left, -1 = relative right, 0 = none yet.
     */
    public static volatile int jumpDodgeSide = 0;

    private JumpDodge() {}

    // Lowest priority: runs after the other movement input handlers.
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onMovementInput(MovementInputUpdateEvent event) {
        // Remote or other players' input updates are ignored; all state here belongs to the local
        // player.
        if (!(event.getEntity() instanceof LocalPlayer)) return;
        Input input = event.getInput();
        Options opts = Minecraft.m_91087_().f_91066_;
        // Edge detection must update on every event, even when the feature is off, or a later
        // enable would see a stale press.
        boolean jumpDown = opts.f_92089_.m_90857_();
        boolean justPressed = jumpDown && !jumpWasDown;
        jumpWasDown = jumpDown;

        // Captured before the latch clears, so the tick the key is released is still killed once.
        boolean cancelJump = blockJumpUntilRelease;
        if (!jumpDown) {
            blockJumpUntilRelease = false;
        }

        // With the feature off the window closes so a stale countdown cannot hold back a later
        // jump.
        if (!LockOnConfig.JUMP_DODGE.get()) {
            windowTicks = 0;
            return;
        }

        LocalPlayerPatch patch = ClientEngine.getInstance().getPlayerPatch();
        if (patch == null || !patch.isEpicFightMode()) {
            windowTicks = 0;
            return;
        }

        // Mid-action: an inaction state or an unfinished action animation.
        boolean midAction = patch.getEntityState().inaction() || isActionAnimationPlaying(patch);
        // Directions are read after remapping, so "sideways" means relative to the lock-on camera
        // when a mapping exists.
        boolean[] pressed = directions(opts);
        boolean up = pressed[0];
        boolean down = pressed[1];
        boolean left = pressed[2];
        boolean right = pressed[3];
        // Only a pure sideways direction dodges.
        boolean sideDodge = left != right && !up && !down;
        boolean anyDirection = left || right || up || down;
        // Needs both a dodge skill in the slot and the combat dodge being the one it would play.
        boolean canDodge = !patch.getSkill(SkillSlots.DODGE).isEmpty() && isCombatDodgeAvailable(patch);
        int window = LockOnConfig.JUMP_DODGE_WINDOW_TICKS.get();

        // Fresh press with a side held: dodge now. With no direction held: open the window.
        if (justPressed && canDodge) {
            // The side is taken from the remapped left flag, so it matches the relative side
            // recorded in jumpDodgeSide.
            if (sideDodge) {
                startDodge(left);
                cancelJump = true;
            } else if (!anyDirection && window > 0) {
                // Neutral press: wait a few ticks for a sideways press.
                windowTicks = window;
            }
        } else if (windowTicks > 0) {
            // Release inside the window with no side pressed becomes a single forced jump on this
            // update.
            if (!jumpDown) {
                // Released without ever pressing a side: a normal jump, the window gone with it.
                windowTicks = 0;
                // During an action, or for a press latched by one, the released jump is not forced;
                // it falls through and is killed below.
                if (!midAction && !cancelJump) {
                    input.f_108572_ = true;
                    return;
                }
            } else if (sideDodge && canDodge) {
                startDodge(left);
                cancelJump = true;
            } else {
                // Each update while jump stays held uses one tick of the window; at zero outside
                // an action the jump passes unchanged unless it is latched.
                windowTicks--;
                if (windowTicks == 0 && !midAction && !cancelJump) {
                    // The window is spent and a normal jump goes through untouched.
                    return;
                }
            }
        }

        // Mid-action, a held jump latches so it stays dead after the action ends until the key is
        // let go.
        if (midAction) {
            if (jumpDown) blockJumpUntilRelease = true;
            killJump(input);
            return;
        }
        // Killing also clears the EpicFight mover press; merely holding the jump back during the
        // window does not.
        if (cancelJump || blockJumpUntilRelease) {
            killJump(input);
        } else if (windowTicks > 0) {
            // Hold the jump back while the window waits for a sideways press.
            input.f_108572_ = false;
        }
    }

    /**
     * True while a jump cancel must be blocked: within the guard ticks after a jump dodge was
     * triggered, or while jump is held with input that can still become a dodge (a pure
     * sideways direction, or no direction while the window is open or about to open).
     */
    public static boolean shouldBlockJumpCancel() {
        // Guards run in order; any missing world, patch or dodge skill means no blocking.
        if (!LockOnConfig.JUMP_DODGE.get()) return false;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return false;
        LocalPlayerPatch patch = ClientEngine.getInstance().getPlayerPatch();
        if (patch == null || !patch.isEpicFightMode()) return false;
        if (patch.getSkill(SkillSlots.DODGE).isEmpty()) return false;
        // A dodge was triggered within the guard ticks. A limit further ahead than the guard was
        // set in another world, whose clock was later, and blocks nothing here.
        if (mc.f_91073_.m_46467_() <= jumpCancelBlockUntil
                && jumpCancelBlockUntil - mc.f_91073_.m_46467_() <= JUMP_CANCEL_GUARD_TICKS) return true;
        if (!isCombatDodgeAvailable(patch)) return false;
        Options opts = mc.f_91066_;
        if (!opts.f_92089_.m_90857_()) return false;
        boolean[] pressed = directions(opts);
        boolean left = pressed[2];
        boolean right = pressed[3];
        boolean sideDodge = left != right && !pressed[0] && !pressed[1];
        if (sideDodge) return true;
        // No direction: the window is open, or this first press would open it.
        boolean anyDirection = left || right || pressed[0] || pressed[1];
        // No previous press recorded means this would be the fresh press that opens the window.
        boolean firstTick = !jumpWasDown;
        return !anyDirection && (windowTicks > 0 || (firstTick && LockOnConfig.JUMP_DODGE_WINDOW_TICKS.get() > 0));
    }

    /** up, down, left, right - remapped through {@link LockOnInputRemap} when it returns a mapping. */
    private static boolean[] directions(Options opts) {
        boolean wUp = opts.f_92085_.m_90857_();
        boolean wDown = opts.f_92087_.m_90857_();
        boolean aLeft = opts.f_92086_.m_90857_();
        boolean dRight = opts.f_92088_.m_90857_();
        // Opposing keys cancel to zero, so W+S gives forward 0.
        int forward = (wUp ? 1 : 0) - (wDown ? 1 : 0);
        int strafe = (aLeft ? 1 : 0) - (dRight ? 1 : 0);
        float yaw = Minecraft.m_91087_().f_91063_.m_109153_().m_90590_();
        int[] out = LockOnInputRemap.remapMovement(forward, strafe, yaw);
        if (out == null) return new boolean[] {wUp, wDown, aLeft, dRight};
        // The remap result is read by sign: forward in index 0, strafe in index 1, positive
        // meaning forward and left.
        return new boolean[] {out[0] > 0, out[0] < 0, out[1] > 0, out[1] < 0};
    }

    // --- reflection into the invincible_dmc dodge skill ---
    // If the lookup fails, a dodge is always allowed.

    private static final Logger LOGGER = LogUtils.getLogger();
    private static boolean dodgeReflectionTried = false;
    private static boolean dodgeReflectionFailed = false;
    private static Class<?> yamatoDodgeClass;
    private static Method selectDodgeAnimationMethod;
    private static Method normalDodgeAnimationMethod;
    private static Method realAnimationMethod;

    /**
     * Would the dodge skill play its combat dodge rather than its normal one? Asks the skill
     * which animation it selects from the current animation and compares that with its normal
     * animation. Any other dodge skill, or an error, counts as unavailable.
     */
    private static boolean isCombatDodgeAvailable(LocalPlayerPatch patch) {
        try {
            Object skill = patch.getSkill(SkillSlots.DODGE).getSkill();
            if (skill == null) return false;
            // The lookup is tried once; a failure is remembered and not retried.
            if (!dodgeReflectionTried) {
                dodgeReflectionTried = true;
                try {
                    yamatoDodgeClass = Class.forName("com.dmc.invincible_dmc.skill.dodge.VergilDodgeSkill");
                    Class<?> dmcUtils = Class.forName("com.dmc.invincible_dmc.utils.DMCAnimationUtils");
                    selectDodgeAnimationMethod = yamatoDodgeClass.getDeclaredMethod("selectDodgeAnimation",
                            PlayerPatch.class, DynamicAnimation.class, int.class);
                    normalDodgeAnimationMethod = yamatoDodgeClass.getDeclaredMethod("getAnimation", int.class);
                    realAnimationMethod = dmcUtils.getMethod("getRealAnimation", LivingEntityPatch.class);
                    selectDodgeAnimationMethod.setAccessible(true);
                    normalDodgeAnimationMethod.setAccessible(true);
                } catch (Throwable t) {
                    dodgeReflectionFailed = true;
                    LOGGER.warn("[DMC5 Lock-on] Could not check for the combat dodge, Jump + A/D dodges as before: {}", t.toString());
                }
            }
            // When the skill classes cannot be found, every dodge counts as combat-available.
            if (dodgeReflectionFailed) return true;
            if (!yamatoDodgeClass.isInstance(skill)) return false;
            Object real = realAnimationMethod.invoke(null, patch);
            // The argument 2 is passed to both calls so the selected and normal animations compare
            // like for like.
            Object selected = selectDodgeAnimationMethod.invoke(skill, patch, real, 2);
            Object plain = normalDodgeAnimationMethod.invoke(skill, 2);
            // A null selection or one equal to the normal animation means no combat dodge.
            return selected != null && !Objects.equals(selected, plain);
        } catch (Throwable t) {
            // Errors during the invocation read as unavailable, unlike a failed lookup.
            return false;
        }
    }

    private static void killJump(Input input) {
        input.f_108572_ = false;
        clearEpicFightMoverPress();
    }

    /**
     * EpicFight ControlEngine mover press fields, cleared whenever the jump is killed so its
     * pending mover press is dropped as well. Looked up once; left alone if the lookup fails.
     */
    private static Field moverToggleField;
    private static Field moverCounterField;
    private static boolean moverReflectionTried = false;

    /**
     * Any reflection error nulls the toggle field, which turns later calls into no-ops.
     */
    private static void clearEpicFightMoverPress() {
        try {
            if (!moverReflectionTried) {
                moverReflectionTried = true;
                moverToggleField = ControlEngine.class.getDeclaredField("moverPressToggle");
                moverCounterField = ControlEngine.class.getDeclaredField("moverPressCounter");
                moverToggleField.setAccessible(true);
                moverCounterField.setAccessible(true);
            }
            if (moverToggleField == null) return;
            ControlEngine engine = ClientEngine.getInstance().controlEngine;
            if (engine == null) return;
            moverToggleField.setBoolean(engine, false);
            moverCounterField.setInt(engine, 0);
        } catch (Throwable t) {
            moverToggleField = null;
        }
    }

    /**
     * Records the side, arms the jump-cancel guard, closes the window and queues the dodge
     * cast for the end of the tick.
     */
    private static void startDodge(boolean relativeLeft) {
        Minecraft mc = Minecraft.m_91087_();
        jumpDodgeSide = relativeLeft ? 1 : -1;
        // Without a world the guard is not moved, and the previous limit stays.
        if (mc.f_91073_ != null) jumpCancelBlockUntil = mc.f_91073_.m_46467_() + JUMP_CANCEL_GUARD_TICKS;
        windowTicks = 0;
        pendingDodge = true;
        // Latched so the jump held through the dodge does not fire afterwards.
        blockJumpUntilRelease = true;
    }

    /**
     * True while the animator's base player runs an unfinished ActionAnimation.
     * Any failure reads as not playing.
     */
    private static boolean isActionAnimationPlaying(LocalPlayerPatch patch) {
        try {
            // A null layer argument is used to ask for the animator's base player.
            AnimationPlayer player = patch.getAnimator().getPlayerFor(null);
            return player != null && !player.isEnd() && player.getRealAnimation().get() instanceof ActionAnimation;
        } catch (Throwable t) {
            return false;
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Cast at the end of the tick rather than inside the input event; the flag is cleared
        // first so a failure never repeats the cast.
        if (event.phase != TickEvent.Phase.END || !pendingDodge) return;
        pendingDodge = false;
        LocalPlayerPatch patch = ClientEngine.getInstance().getPlayerPatch();
        if (patch == null) return;
        SkillContainer dodge = patch.getSkill(SkillSlots.DODGE);
        if (dodge.isEmpty()) return;
        // Raised only around the cast request so other code can tell this cast came from a jump
        // dodge; finally resets it even on an exception.
        sendingJumpDodge = true;
        try {
            dodge.sendCastRequest(patch, ClientEngine.getInstance().controlEngine);
        } finally {
            sendingJumpDodge = false;
        }
    }
}
