package com.drarora.common;

import com.drarora.config.LockOnConfig;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Server-side: turn the doppelganger clone toward the owner's held W/A/S/D
 * direction, relative to the owner's camera, when it attacks.
 *
 * - DODGE: never touched.
 * - PROVOCATION: follows the held direction only when
 *   PROVOCATION_FACES_INPUT_DIRECTION is on.
 * - Every other attack type follows the held direction.
 *
 * All of it is config-gated by ATTACK_FACES_INPUT_DIRECTION, and skipped
 * while the owner is locked on.
 *
 * The DMC classes are reached reflectively. If anything fails to resolve,
 * the feature switches itself off with one warning.
 */
public final class DoppelgangerInputFacing {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * ready is set only once every required handle is resolved. failed, once set, switches off
     * every hook for the rest of the session.
     */
    private static boolean ready;
    private static boolean failed;

    // Reflection handles, resolved on first use.
    private static Field patchField;          // executor.patch
    private static Method getOriginal;        // patch.getOriginal()
    private static Method setAttackTargetSync; // patch.setAttakTargetSync(null)
    private static Method getTarget;          // patch.getTarget()
    private static Method getOwner;           // DoppelgangerEntity.getOwner()
    private static Method holdingUp;
    private static Method holdingDown;
    private static Method holdingLeft;
    private static Method holdingRight;
    private static Method eventType;          // event.type()

    /**
     * Ticks the chosen yaw stays held in InputFacingState after an attack.
     */
    private static final int HOLD_TICKS = 30;

    private DoppelgangerInputFacing() {}

    /**
     * Hook for a queued clone attack.
     */
    public static void onQueued(Object patch, Object event) {
        apply(patch, event, "queued");
    }

    /**
     * Hook for an executed clone attack; the patch is read from the
     * executor's "patch" field.
     */
    public static void onExecute(Object executor, Object event) {
        if (failed || executor == null) {
            return;
        }
        try {
            if (patchField == null) {
                patchField = executor.getClass().getDeclaredField("patch");
                patchField.setAccessible(true);
            }
            // A missing "patch" field throws and switches the feature off for good, as in apply.
            apply(patchField.get(executor), event, "execute");
        } catch (Throwable t) {
            failed = true;
            LOGGER.warn("[DMC5 Lock-on] doppelganger input facing switched off: {}", t.toString());
        }
    }

    /**
     * While the clone is in an action, extend the owner's facing hold by
     * ACTION_HOLD_TICKS. While locked on the hold is cleared instead.
     */
    public static void keepHeldWhileActing(Object clone) {
        // Only runs on the server; f_46443_ marks the client-side level.
        if (failed || !(clone instanceof LivingEntity self) || self.m_9236_().f_46443_) {
            return;
        }
        try {
            if (!enabled()) {
                return;
            }
            if (cloneGetOwner == null) {
                // Resolved from the first clone's runtime class and reused for every later clone.
                cloneGetOwner = clone.getClass().getMethod("getOwner");
            }
            if (!(cloneGetOwner.invoke(clone) instanceof Player owner)) {
                return;
            }
            // Lock-on takes priority, so a hold left over from before the lock cannot steer the
            // clone.
            if (InputFacingState.isLockedOn(owner)) {
                InputFacingState.clearHold(owner);
                return;
            }
            LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(self, LivingEntityPatch.class);
            if (patch != null && patch.getEntityState().inaction()) {
                // extendHold only lengthens a hold that is still active; it never creates one.
                InputFacingState.extendHold(owner, ACTION_HOLD_TICKS);
            }
        } catch (Throwable ignored) {
            // Never break the tick over a cosmetic hold.
        }
    }

    /**
     * Ticks the hold is pushed forward while the clone is in an action.
     */
    private static final int ACTION_HOLD_TICKS = 10;

    private static Method cloneGetOwner;

    private static void apply(Object patch, Object event, String stage) {
        if (failed) {
            return;
        }
        if (patch == null || event == null) {
            return;
        }
        try {
            if (!enabled()) {
                return;
            }
            if (!ready) {
                // init throws if any required handle is missing; the catch below then sets failed.
                init(patch, event);
            }

            Object clone = getOriginal.invoke(patch);
            if (!(clone instanceof LivingEntity self) || self.m_9236_().f_46443_) {
                return;
            }
            if (!(getOwner.invoke(clone) instanceof ServerPlayer owner)) {
                return;
            }

            boolean lockedOn = InputFacingState.isLockedOn(owner);
            String type = typeName(eventType.invoke(event));
            // While locked on, both the fresh yaw and the hold are dropped, so neither can
            // override the lock-on facing.
            if (lockedOn) {
                InputFacingState.clear(owner);
                InputFacingState.clearHold(owner);
                if (debug()) {
                    LOGGER.info("[DMC5 Lock-on] doppelganger input ({}, {}): locked on, not following W/A/S/D",
                        stage, type);
                }
                return;
            }

            // Prefer the raw keys reported by the client; fall back to the
            // event's own held flags.
            int[] raw = rawDirection(owner);
            int dy = raw != null ? raw[0] : held(holdingUp, event) - held(holdingDown, event);
            int dx = raw != null ? raw[1] : held(holdingLeft, event) - held(holdingRight, event);
            if (debug()) {
                LOGGER.info("[DMC5 Lock-on] doppelganger input ({}, {}): up/down {}, left/right {}, not locked on",
                    stage, type, dy, dx);
            }
            // Clearing here stops a yaw from an earlier attack from steering a DODGE, or a
            // PROVOCATION when its option is off.
            if (!turnsToHeldDirection(type)) {
                InputFacingState.clear(owner);
                InputFacingState.clearHold(owner);
                return;
            }
            if (dx == 0 && dy == 0) {
                // No direction held: leave the clone's facing alone.
                InputFacingState.clear(owner);
                InputFacingState.clearHold(owner);
                return;
            }

            // Offset from the forward direction (up = forward, left = +yaw).
            float offset = (float) (Mth.m_14136_(-dx, dy) * (180.0 / Math.PI));
            // Face the held direction relative to the camera, falling back to
            // the owner's body yaw when no camera yaw was reported.
            Float cameraYaw = InputFacingState.getCameraYaw(owner);
            float base = cameraYaw != null ? cameraYaw : owner.m_146908_();
            // Wrapped into -180..180 so the stored yaw stays in Minecraft's normal range.
            float yaw = Mth.m_14177_(base + offset);

            InputFacingState.set(owner, yaw);
            // The fresh entry lasts 4 ticks; the hold carries the same yaw for 30.
            InputFacingState.hold(owner, yaw, HOLD_TICKS);

            // Drop the clone's attack target so it doesn't turn back toward it.
            if (setAttackTargetSync != null && getTarget != null && getTarget.invoke(patch) != null) {
                // Wrapped in an Object[] so the null is passed as the single argument, not as a
                // null argument array.
                setAttackTargetSync.invoke(patch, new Object[]{null});
            }

            // The yaw and the previous-yaw fields are all set, so interpolation does not swing
            // from the old facing.
            self.m_146922_(yaw);
            self.f_19859_ = yaw;
            self.f_20883_ = yaw;
            self.f_20884_ = yaw;
            self.f_20885_ = yaw;
            self.f_20886_ = yaw;

            if (debug()) {
                LOGGER.info("[DMC5 Lock-on] doppelganger attack faces the held direction ({}): yaw {} = {} {} + offset {} (up/down {}, left/right {})",
                    type, String.format("%.1f", yaw),
                    cameraYaw != null ? "camera" : "owner yaw (no camera yaw reported)",
                    String.format("%.1f", base), String.format("%.1f", offset),
                    dy, dx);
            }
        } catch (Throwable t) {
            failed = true;
            LOGGER.warn("[DMC5 Lock-on] doppelganger input facing switched off: {}", t.toString());
        }
    }

    private static void init(Object patch, Object event) throws ReflectiveOperationException {
        getOriginal = patch.getClass().getMethod("getOriginal");
        Class<?> cloneClass = Class.forName("com.dmc.invincible_dmc.entity.doppelganger.DoppelgangerEntity");
        getOwner = cloneClass.getMethod("getOwner");
        holdingUp = event.getClass().getMethod("holdingUp");
        holdingDown = event.getClass().getMethod("holdingDown");
        holdingLeft = event.getClass().getMethod("holdingLeft");
        holdingRight = event.getClass().getMethod("holdingRight");
        eventType = event.getClass().getMethod("type");
        // Optional: without the target sync we only keep the rotation write.
        try {
            // Spelled as the method name on the patch class; the lookup must use that exact name.
            setAttackTargetSync = patch.getClass().getMethod("setAttakTargetSync", LivingEntity.class);
            getTarget = patch.getClass().getMethod("getTarget");
        } catch (NoSuchMethodException ignored) {
            setAttackTargetSync = null;
            getTarget = null;
        }
        // Set last, so a throw part-way leaves ready false.
        ready = true;
    }

    /** Raw held keys reported by the client: {up - down, left - right}, each
     *  in {-1, 0, +1}. Null when no fresh key report is known. */
    private static int[] rawDirection(ServerPlayer owner) {
        Integer k = InputFacingState.getHeldKeys(owner);
        if (k == null) {
            return null;
        }
        // Pressing both keys of a pair cancels out: up+down gives dy = 0.
        int dy = ((k & InputFacingState.KEY_UP) != 0 ? 1 : 0) - ((k & InputFacingState.KEY_DOWN) != 0 ? 1 : 0);
        int dx = ((k & InputFacingState.KEY_LEFT) != 0 ? 1 : 0) - ((k & InputFacingState.KEY_RIGHT) != 0 ? 1 : 0);
        return new int[]{dy, dx};
    }

    /** Enum name of the event type, or its string form for anything else. */
    private static String typeName(Object type) {
        // The type is compared by its enum constant name, so only the names DODGE and PROVOCATION
        // matter.
        return type instanceof Enum<?> e ? e.name() : String.valueOf(type);
    }

    /** Whether an attack of this type turns toward the held direction. DODGE
     *  never does; PROVOCATION follows only when its option is on. */
    private static boolean turnsToHeldDirection(String type) {
        if ("DODGE".equals(type)) {
            return false;
        }
        if ("PROVOCATION".equals(type)) {
            return provocationFollowsDirection();
        }
        return true;
    }

    private static boolean provocationFollowsDirection() {
        try {
            return LockOnConfig.PROVOCATION_FACES_INPUT_DIRECTION.get();
        } catch (Throwable t) {
            // If the config cannot be read, PROVOCATION follows the held direction, like other
            // attack types.
            return true;
        }
    }

    private static int held(Method accessor, Object event) throws ReflectiveOperationException {
        // A null or non-Boolean result counts as not held.
        return Boolean.TRUE.equals(accessor.invoke(event)) ? 1 : 0;
    }

    private static boolean enabled() {
        try {
            return LockOnConfig.ATTACK_FACES_INPUT_DIRECTION.get();
        } catch (Throwable t) {
            // If the config cannot be read, the feature falls back to on.
            return true;
        }
    }

    private static boolean debug() {
        try {
            return LockOnConfig.DEBUG_LOG.get();
        } catch (Throwable t) {
            return false;
        }
    }
}
