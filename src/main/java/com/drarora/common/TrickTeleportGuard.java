/*
 * Wraps a trick teleport, found by reflection, so that it is skipped while the owner's current
 * animation looks like a Judgement Cut End. A call that returns normally marks the target in
 * TrickMarkState. An error while reading the animation lets the teleport run. A failed method
 * lookup drops the teleport with a warning.
 */
package com.drarora.common;

import com.drarora.config.LockOnConfig;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Optionally skips Devil MineCraft's Trick teleport while the owner is playing
 * a Judgement Cut End. The original teleport is looked up by reflection, so
 * this class also loads without the addon.
 */
public final class TrickTeleportGuard
{
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Set before the lookup is tried, so a missing class or method is looked up only once. After
     * that, original stays null and callOriginal returns false without another warning.
     */
    private static boolean originalTried;
    private static Method original;

    private TrickTeleportGuard() {}

    /**
     * Runs the Devil MineCraft trick teleport, unless its owner is playing a
     * Judgement Cut End right now. A teleport that ran marks the target.
     */
    public static void teleportUnlessJudgementCutEnd(LivingEntityPatch<?> owner, Vec3 targetPosition,
                                              LivingEntity target, boolean fallFlying)
    {
        if (isPlayingJudgementCutEnd(owner))
        {
            LOGGER.info("[DMC5 Lock-on] Trick teleport skipped: owner is playing Judgement Cut End");
            return;
        }

        // owner is checked only here because null is still passed on to the reflective call, while
        // getOriginal on null would throw. A teleport that threw inside callOriginal returns false
        // and leaves no mark.
        if (callOriginal(owner, targetPosition, target, fallFlying) && owner != null)
            TrickMarkState.mark(owner.getOriginal(), target);
    }

    private static boolean enabled()
    {
        try
        {
            // Only an explicit false turns the skip off. If reading the value throws, the catch
            // falls through to true.
            if (!LockOnConfig.NO_TRICK_TELEPORT_DURING_JCE.get()) return false;
        }
        catch (Throwable ignored)
        {
            // Config not loaded: keep the protection on.
        }
        return true;
    }

    private static boolean isPlayingJudgementCutEnd(LivingEntityPatch<?> owner)
    {
        if (owner == null || !enabled()) return false;
        try
        {
            AnimationPlayer player = owner.getAnimator().getPlayerFor(null);
            if (player == null || player.isEnd()) return false;
            // A null animation makes getClass throw, and the catch turns that into false. Walking
            // up the superclasses also matches subclasses of a class whose name contains
            // JudgementCutEnd. The lower-case text check covers animations whose class names don't
            // match, relying on how the animation reference prints.
            Object animation = player.getRealAnimation().get();
            for (Class<?> cls = animation.getClass(); cls != null; cls = cls.getSuperclass())
                if (cls.getName().contains("JudgementCutEnd")) return true;
            return String.valueOf(player.getRealAnimation()).toLowerCase()
                    .contains("judgement_cut_end");
        }
        catch (Throwable ignored)
        {
            return false;
        }
    }

    private static boolean callOriginal(LivingEntityPatch<?> owner, Vec3 targetPosition,
                                        LivingEntity target, boolean fallFlying)
    {
        try
        {
            if (!originalTried)
            {
                originalTried = true;
                Class<?> utils = Class.forName("com.dmc.invincible_dmc.utils.yamato.TargetTeleportUtils");
                original = utils.getMethod("ExecuteYamatoTricker", LivingEntityPatch.class,
                        Vec3.class, LivingEntity.class, boolean.class);
            }
            // Reached with null after a failed lookup: no teleport, no mark and no log.
            if (original == null) return false;
            original.invoke(null, owner, targetPosition, target, fallFlying);
            return true;
        }
        catch (Throwable throwable)
        {
            LOGGER.warn("[DMC5 Lock-on] Could not run the Trick teleport: {}", throwable.toString());
            return false;
        }
    }
}
