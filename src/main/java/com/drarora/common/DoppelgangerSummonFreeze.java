package com.drarora.common;

import com.drarora.config.LockOnConfig;

import java.lang.reflect.Field;

import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Server-side: reports whether an entity is playing Yamato's
 * {@code YAMATO_SIN_DEVIL_TRIGGER} animation, which summons the doppelganger,
 * so movement can be frozen during the summon.
 *
 * The playing animation is read from Epic Fight and compared by its string
 * form. Config-gated by NO_MOVE_DURING_DOPPELGANGER_SUMMON, and the DMC
 * animation is resolved reflectively once, so there is no compile
 * dependency on DMC.
 */
public final class DoppelgangerSummonFreeze {

    /**
     * Set before the lookup, so a missing DMC class is tried only once per session.
     */
    private static boolean triedAnimation = false;
    private static Object summonAnimation = null;

    private DoppelgangerSummonFreeze() {}

    /** True when the entity is on the server playing the Yamato summon animation
     *  and the config option is enabled. */
    public static boolean isSummoning(Object clone) {
        // Only the server freezes movement; on the client this always returns false.
        if (!(clone instanceof LivingEntity le) || le.m_9236_().f_46443_) {
            return false;
        }
        try {
            if (!LockOnConfig.NO_MOVE_DURING_DOPPELGANGER_SUMMON.get()) {
                return false;
            }
            String summon = summonAnimationName();
            if (summon == null) {
                return false;
            }
            LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(le, LivingEntityPatch.class);
            if (patch == null) {
                return false;
            }
            // Asks the animator for the player of a null layer and compares its real animation by
            // string.
            AnimationPlayer player = patch.getAnimator().getPlayerFor(null);
            // A finished animation no longer counts as summoning, even if it is still the last one
            // played.
            if (player == null || player.isEnd()) {
                return false;
            }
            // Compare the playing animation by its string form.
            return summon.equals(String.valueOf(player.getRealAnimation()));
        } catch (Throwable t) {
            return false; // never break the movement tick
        }
    }

    /** Resolves DMC's YAMATO_SIN_DEVIL_TRIGGER animation once, cached by name.
     *  Null if the modpack lacks DMC, so the hook is a harmless no-op. */
    private static String summonAnimationName() {
        try {
            if (!triedAnimation) {
                triedAnimation = true;
                Class<?> animations = Class.forName(
                    "com.dmc.invincible_dmc.gameassets.animations.yamato.YamatoAnimations");
                Field f = animations.getField("YAMATO_SIN_DEVIL_TRIGGER");
                // A static field, so get(null) is used.
                summonAnimation = f.get(null);
            }
            // The string form is compared against the playing animation's string form each tick.
            return summonAnimation == null ? null : String.valueOf(summonAnimation);
        } catch (Throwable t) {
            summonAnimation = null; // absent DMC: stay a harmless no-op
            return null;
        }
    }
}
