package com.drarora.client;

import com.drarora.config.LockOnConfig;
import com.drarora.network.LockOnSyncPacket;
import com.drarora.network.ModNetwork;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

import yesman.epicfight.api.client.camera.EpicFightCameraAPI;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

@Mod.EventBusSubscriber(modid = "dmc5_lock_on", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class LockOnHandler {

    private static final double SWITCH_SCORE_MARGIN = 4.0;

    private static final Logger LOGGER = LogUtils.getLogger();

    private static LivingEntity lockedTarget = null;
    private static boolean wasKeyDown = false;
    private static boolean wasSwitchKeyDown = false;

    private static float lockedBodyYaw = 0F;

    /** Set when the local player's head is overridden this frame. */
    private static boolean headOverridden = false;
    private static float savedHeadYaw = 0F;
    private static float savedHeadYawO = 0F;
    private static float savedHeadPitch = 0F;
    private static float savedHeadPitchO = 0F;

    /** Current assist-lock target, or null when not assisting. */
    private static LivingEntity assistTarget = null;

    /** Ticks left before an assist is released once no action is playing. */
    private static int assistGraceTicks = 0;
    private static final int ASSIST_GRACE_TICKS = 6;

    public static LivingEntity getLockedTarget() {
        return lockedTarget;
    }

    /** The entity to turn towards while an action is held — from the manual lock, or an active assist. */
    public static LivingEntity getFacingTarget() {
        return lockedTarget != null ? lockedTarget : assistTarget;
    }

    /** True while the provocation action is held facing the recorded input direction. */
    public static boolean isInputFacingProvocation() {
        return inputFacingActive && inputFacingProvocation;
    }

    public static boolean isLockedOn() {
        return lockedTarget != null;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        LockOnInputRemap.tickDebugLog();

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // With no player or level (menus, disconnect), all lock state resets so nothing from the
        // old world carries over.
        if (player == null || mc.f_91073_ == null) {
            lockedTarget = null;
            assistTarget = null;
            inputFacingActive = false;
            wasKeyDown = false;
            return;
        }

        boolean switchDown = LockOnKeybinds.SWITCH_TARGET.m_90857_();
        boolean switchPressed = switchDown && !wasSwitchKeyDown;
        wasSwitchKeyDown = switchDown;

        boolean keyDown = LockOnKeybinds.LOCK_ON.m_90857_();

        // Holding the lock key cancels assist and input facing; otherwise keep them ticking.
        if (keyDown) {
            assistTarget = null;
            inputFacingActive = false;
        } else {
            tickAssist(player);
            tickInputFacing(player);
        }

        if (!keyDown) {
            // The release packet and camera decoupling are sent once, on the tick the key is let
            // go, not every idle tick.
            if (wasKeyDown) {
                // The target id -1 in the sync packet marks a release or a yaw with no entity
                // target.
                ModNetwork.CHANNEL.sendToServer(new LockOnSyncPacket(false, 0f, -1));
                EpicFightCameraAPI.getInstance().setCouplingState(false);
            }
            lockedTarget = null;
            wasKeyDown = false;
            return;
        }

        if (!wasKeyDown) {
            EpicFightCameraAPI.getInstance().setCouplingState(true);
        }

        double range = LockOnConfig.RANGE.get();

        // A target is re-acquired only when there is none or it became unlockable, so the lock is
        // sticky until then. Passing null as current disables the hysteresis.
        if (lockedTarget == null || !isValidTarget(lockedTarget, player)) {
            lockedTarget = findTarget(player, range, null);
            // The body yaw snaps to the target only on the first tick of the key press. Later
            // re-acquisitions turn there smoothly.
            if (lockedTarget != null && !wasKeyDown) {
                lockedBodyYaw = getYawTo(player.m_20182_(), lockedTarget.m_20182_());
            }
        }

        // Switch target on key press (only when key already held from a previous tick)
        if (switchPressed && wasKeyDown && lockedTarget != null) {
            LivingEntity next = findNextTarget(player, range, lockedTarget);
            if (next != null && next != lockedTarget) {
                lockedTarget = next;
            }
        }

        if (lockedTarget != null) {
            if (isDodgeFacingHeld(player) || isStraightActionHeld(player)) {
                // A dodge or a straight-moving action owns the facing: keep the model's yaw.
                lockedBodyYaw = currentModelYaw(player, lockedBodyYaw);
                player.f_20883_ = lockedBodyYaw;
                player.f_20884_ = lockedBodyYaw;
            } else {
                float targetYaw = getYawTo(player.m_20182_(), lockedTarget.m_20182_());
                float turnSpeed = LockOnConfig.TURN_SPEED.get().floatValue();
                lockedBodyYaw = turnTowardsSmooth(lockedBodyYaw, targetYaw, turnSpeed);
                player.f_20883_ = lockedBodyYaw;
                player.f_20884_ = lockedBodyYaw;
                // Keep EpicFight's model yaw in step with the body.
                syncLocalEpicFightYaw(player, lockedBodyYaw);
                ModNetwork.CHANNEL.sendToServer(
                        new LockOnSyncPacket(true, lockedBodyYaw, lockedTarget.m_19879_(), true));
            }
        }

        wasKeyDown = true;
    }

    @SubscribeEvent
    public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        // Skips the render override entirely while no lock, assist or input facing is active.
        if (lockedTarget == null && assistTarget == null && !inputFacingActive) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        // Only modify the local player's rotation
        if (event.getEntity() != mc.f_91074_) return;
        Player p = event.getEntity();
        boolean facingHeld = p instanceof LocalPlayer lp
                && (isDodgeFacingHeld(lp) || isStraightActionHeld(lp));
        if (!facingHeld) {
            p.f_20883_ = lockedBodyYaw;
            p.f_20884_ = lockedBodyYaw;
        }
        if (!facingHeld && p instanceof LocalPlayer lp) {
            // Same model yaw sync as in onClientTick, applied for the render pass.
            syncLocalEpicFightYaw(lp, lockedBodyYaw);
        }

        // The head override happens only for a manual lock. The saved values are restored in
        // onRenderPlayerPost, which runs only while headOverridden is set.
        if (lockedTarget != null) {
            savedHeadYaw = p.f_20885_;
            savedHeadYawO = p.f_20886_;
            savedHeadPitch = p.m_146909_();
            savedHeadPitchO = p.f_19860_;
            headOverridden = true;

            Vec3 toTarget = lockedTarget.m_146892_().m_82546_(p.m_146892_());
            double horizontal = Math.sqrt(toTarget.f_82479_ * toTarget.f_82479_ + toTarget.f_82481_ * toTarget.f_82481_);
            // The pitch sign is flipped because in vanilla positive pitch looks down. A target
            // above the eyes gives a negative pitch.
            float pitch = (float) -(Mth.m_14136_(toTarget.f_82480_, horizontal) * (180.0 / Math.PI));
            // Pitch is clamped to ±45 degrees so the head does not bend unnaturally toward targets
            // far above or below.
            pitch = Math.max(-45F, Math.min(45F, pitch));

            p.f_20885_ = lockedBodyYaw;
            p.f_20886_ = lockedBodyYaw;
            p.m_146926_(pitch);
            // Setting xRotO equal to the current pitch removes interpolation between frames, so
            // the head does not blend from the previous pitch.
            p.f_19860_ = p.m_146909_();
        }
    }

    @SubscribeEvent
    public static void onRenderPlayerPost(RenderPlayerEvent.Post event) {
        if (!headOverridden) return;
        Player p = event.getEntity();
        p.f_20885_ = savedHeadYaw;
        p.f_20886_ = savedHeadYawO;
        p.m_146926_(savedHeadPitch);
        p.f_19860_ = savedHeadPitchO;
        headOverridden = false;
    }

    /**
     * Called when a combat action begins locally. Re-applies facing toward the lock-on target
     * at the moment the action starts, or hands over to assist / input facing when no target
     * is locked.
     */
    public static void onActionBegin(ResourceLocation animationName, boolean attack) {
        // Straight-moving actions hold their own facing once started.
        boolean straight = animationName != null
                && animationName.m_135815_().contains(STRAIGHT_ACTION_KEYWORD);
        boolean provocation = animationName != null
                && animationName.m_135815_().contains("provocation");
        if (lockedTarget == null) {
            // No manual lock: an attack may open an assist lock onto a nearby enemy.
            onAssistActionBegin(attack, straight, provocation);
            return;
        }
        // Manual lock owns targeting; it cancels any assist lock.
        assistTarget = null;
        inputFacingActive = false;
        // A maintained straight-moving attack is already aiming straight — keep it locked.
        if (straight && straightActionActive) return;
        straightActionActive = false;
        reapplyFacingAtActionStart();
        if (straight && lockedTarget != null) {
            // Hold this facing for the rest of the straight action.
            straightActionActive = true;
        }
    }

    private static final String STRAIGHT_ACTION_KEYWORD = "rapidslash";

    /** True while a straight-moving action holds its own facing; cleared once the action ends. */
    private static boolean straightActionActive = false;

    private static boolean isStraightActionHeld(LocalPlayer player) {
        if (!straightActionActive) return false;
        LocalPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player,
                LocalPlayerPatch.class);
        // This getter has a side effect: it clears straightActionActive when the action has ended,
        // so every caller sees the hold drop on the same tick.
        if (patch != null && patch.getEntityState().inaction()) return true;
        straightActionActive = false;
        return false;
    }

    /**
     * Assist facing at action begin (no held key). An attack with a movement key held faces the
     * input direction; otherwise, if a valid enemy is close enough, faces it and holds it across
     * the action via tickAssist. Otherwise releases a previous assist.
     */
    private static void onAssistActionBegin(boolean attack, boolean straight, boolean provocation) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;

        // An attack with a movement key held faces the input direction instead of a target.
        if (attack && lockedTarget == null && !LockOnKeybinds.LOCK_ON.m_90857_()
                && LockOnConfig.ATTACK_FACES_INPUT_DIRECTION.get()) {
            Float inputYaw = heldInputYaw(mc);
            if (inputYaw != null) {
                // A straight action already held on input facing keeps its first direction rather
                // than re-aiming to the new key input.
                if (straight && straightActionActive && inputFacingActive) return;
                assistTarget = null;
                straightActionActive = false;
                inputFacingActive = true;
                inputFacingProvocation = provocation;
                inputFacingYaw = inputYaw;
                inputFacingGraceTicks = ASSIST_GRACE_TICKS;
                aimAtYaw(player, inputYaw);
                if (straight) straightActionActive = true;
                return;
            }
        }
        // No input direction: drop any input-facing hold.
        releaseInputFacing();

        if (attack && LockOnConfig.AUTO_FACE_ON_ATTACK.get()
                && !LockOnKeybinds.LOCK_ON.m_90857_()) {
            // A maintained straight action keeps its held assist target.
            if (straight && straightActionActive && assistTarget != null) return;
            LivingEntity target = findAssistTarget(player, LockOnConfig.AUTO_FACE_RANGE.get());
            if (target == null) {
                releaseAssist();
            } else {
                // New target: restart the straight-action hold.
                straightActionActive = false;
                assistTarget = target;
                assistGraceTicks = ASSIST_GRACE_TICKS;
                aimAt(player, target);
                if (straight) straightActionActive = true;
                LOGGER.info("[DMC5 Lock-on] attack assist: faced nearby enemy (distance {} blocks)",
                        String.format("%.1f", player.m_20270_(target)));
            }
        } else {
            releaseAssist();
        }
    }

    /** Holds the assist target across the attack's phases, releasing after the grace period. */
    private static void tickAssist(LocalPlayer player) {
        if (assistTarget == null) return;
        if (!isLockable(assistTarget, player)) {
            releaseAssist();
            return;
        }
        LocalPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, LocalPlayerPatch.class);
        boolean inAction = patch != null && patch.getEntityState().inaction();
        if (inAction) {
            assistGraceTicks = ASSIST_GRACE_TICKS;
        } else if (--assistGraceTicks < 0) {
            releaseAssist();
            return;
        }
        // While a straight action is held, keep the model's current yaw instead of re-aiming.
        if (isStraightActionHeld(player)) {
            lockedBodyYaw = currentModelYaw(player, lockedBodyYaw);
            player.f_20883_ = lockedBodyYaw;
            player.f_20884_ = lockedBodyYaw;
            return;
        }
        aimAt(player, assistTarget);
    }

    /** Input-direction facing held during an attack started with a movement key. */
    private static boolean inputFacingActive = false;
    private static boolean inputFacingProvocation = false;
    private static float inputFacingYaw = 0F;
    private static int inputFacingGraceTicks = 0;

    /** Camera yaw plus the movement keys' angle, or null when no movement key is held. */
    private static Float heldInputYaw(Minecraft mc) {
        Options o = mc.f_91066_;
        int forward = (o.f_92085_.m_90857_() ? 1 : 0) - (o.f_92087_.m_90857_() ? 1 : 0);
        int strafe  = (o.f_92086_.m_90857_() ? 1 : 0) - (o.f_92088_.m_90857_() ? 1 : 0);
        // Opposite keys cancel each other. With both forward and back held and no strafe, no input
        // direction exists and the method returns null.
        if (forward == 0 && strafe == 0) return null;
        // Vanilla convention: forward with yaw 0 is +Z, right is -X.
        float offset = (float) (Mth.m_14136_(-strafe, forward) * (180.0 / Math.PI));
        return Mth.m_14177_(mc.f_91063_.m_109153_().m_90590_() + offset);
    }

    /** Holds the recorded input direction while the action is in effect. */
    private static void tickInputFacing(LocalPlayer player) {
        if (!inputFacingActive) return;
        LocalPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, LocalPlayerPatch.class);
        boolean inAction = patch != null && patch.getEntityState().inaction();
        if (inAction) {
            inputFacingGraceTicks = ASSIST_GRACE_TICKS;
        } else if (--inputFacingGraceTicks < 0) {
            releaseInputFacing();
            return;
        }
        if (isStraightActionHeld(player)) {
            lockedBodyYaw = currentModelYaw(player, lockedBodyYaw);
            player.f_20883_ = lockedBodyYaw;
            player.f_20884_ = lockedBodyYaw;
            return;
        }
        aimAtYaw(player, inputFacingYaw);
    }

    private static void releaseInputFacing() {
        if (!inputFacingActive) return;
        inputFacingActive = false;
        ModNetwork.CHANNEL.sendToServer(new LockOnSyncPacket(false, 0f, -1));
    }

    /** Faces an explicit input-direction yaw and keeps the server model turning with it. */
    private static void aimAtYaw(LocalPlayer player, float yaw) {
        lockedBodyYaw = yaw;
        player.f_20883_ = yaw;
        player.f_20884_ = yaw;
        syncLocalEpicFightYaw(player, yaw);
        // The yaw is sent with target id -1, since input facing has no entity to track.
        ModNetwork.CHANNEL.sendToServer(new LockOnSyncPacket(true, yaw, -1));
    }

    private static void releaseAssist() {
        if (assistTarget == null) return;
        assistTarget = null;
        ModNetwork.CHANNEL.sendToServer(new LockOnSyncPacket(false, 0f, -1));
    }

    /** Faces the target and keeps the server's model in sync, like the manual-lock loop does. */
    private static void aimAt(LocalPlayer player, LivingEntity target) {
        float targetYaw = getYawTo(player.m_20182_(), target.m_20182_());
        lockedBodyYaw = targetYaw;
        player.f_20883_ = targetYaw;
        player.f_20884_ = targetYaw;
        syncLocalEpicFightYaw(player, targetYaw);
        ModNetwork.CHANNEL.sendToServer(new LockOnSyncPacket(true, targetYaw, target.m_19879_()));
    }

    /** Best nearby lock candidate for an assisted attack, or null. No FOV gate; range is the
     *  acquisition radius. */
    private static LivingEntity findAssistTarget(LocalPlayer player, double range) {
        List<LivingEntity> candidates = player.m_9236_().m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(range),
                e -> isLockable(e, player) && player.m_20270_(e) <= range);
        Vec3 look = player.m_20252_(1.0F);
        Vec3 eye = player.m_146892_();
        LivingEntity best = null;
        double bestScore = Double.MAX_VALUE;
        for (LivingEntity e : candidates) {
            Vec3 toEntity = e.m_146892_().m_82546_(eye).m_82541_();
            // The dot product is clamped before acos, because rounding can push it just past ±1
            // and acos would then return NaN.
            double angle = Math.toDegrees(Math.acos(Mth.m_14008_(look.m_82526_(toEntity), -1.0, 1.0)));
            // Favor near enemies, then those closer to the view direction.
            double score = player.m_20270_(e) * 2.0 + angle * 0.15;
            if (score < bestScore) {
                bestScore = score;
                best = e;
            }
        }
        return best;
    }

    /**
     * Re-writes the player's body yaw and the server's model yaw toward the current lock-on
     * target at the moment an action begins.
     */
    public static void reapplyFacingAtActionStart() {
        LivingEntity target = lockedTarget;
        if (target == null) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;

        // A dodge that just started keeps its own facing once; a later action faces the lock again.
        if (isDodgeFacingHeld(player)) {
            // Ticks since the dodge started. LockOnInputRemap records the start tick and uses -1
            // to mean no dodge is held.
            long waited = player.m_9236_().m_46467_() - LockOnInputRemap.dodgeStartTick;
            // Only the first action reported within DODGE_ACTION_START_TICKS of the dodge is
            // treated as the dodge itself and keeps its facing. A later or second action clears
            // the dodge and re-faces the target.
            if (!LockOnInputRemap.dodgeActionSeen && waited <= DODGE_ACTION_START_TICKS) {
                LockOnInputRemap.dodgeActionSeen = true;
                return;
            }
            LockOnInputRemap.dodgeStartTick = -1;
        }

        float targetYaw = getYawTo(player.m_20182_(), target.m_20182_());
        lockedBodyYaw = targetYaw;
        player.f_20883_ = targetYaw;
        player.f_20884_ = targetYaw;
        syncLocalEpicFightYaw(player, targetYaw);
        ModNetwork.CHANNEL.sendToServer(new LockOnSyncPacket(true, targetYaw, target.m_19879_()));
        LOGGER.info("[DMC5 Lock-on] action start: faced locked target (distance {} blocks)",
                String.format("%.1f", player.m_20270_(target)));
    }

    /** A dodge owns the facing, like the straight attack does: the lock stays as a target,
     *  but the player does not re-face it. */
    private static final int DODGE_HOLD_MIN_TICKS = 4;      // ~200 ms
    private static final int DODGE_ACTION_START_TICKS = 10;
    private static final int DODGE_HOLD_MAX_TICKS = 40;     // hard safety release

    private static boolean isDodgeFacingHeld(LocalPlayer player) {
        long start = LockOnInputRemap.dodgeStartTick;
        if (start < 0) return false;
        long held = player.m_9236_().m_46467_() - start;
        // A negative held time means the game time went backward, for example after a world
        // change. Any dodge past DODGE_HOLD_MAX_TICKS is also released, so a stale start tick
        // cannot lock facing forever.
        if (held < 0 || held > DODGE_HOLD_MAX_TICKS) {
            LockOnInputRemap.dodgeStartTick = -1;
            return false;
        }
        // Always hold the first few ticks, before the dodge shows up as an action.
        if (held < DODGE_HOLD_MIN_TICKS) return true;
        LocalPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, LocalPlayerPatch.class);
        // Once past the minimum, the hold lasts only while EpicFight reports an action. A missing
        // patch ends the hold.
        if (patch == null || !patch.getEntityState().inaction()) {
            LockOnInputRemap.dodgeStartTick = -1;
            return false;
        }
        return true;
    }

    /** The model yaw EpicFight currently uses for the player, or the fallback when there is no patch. */
    private static float currentModelYaw(LocalPlayer player, float fallback) {
        LocalPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, LocalPlayerPatch.class);
        return patch != null ? patch.getYRot() : fallback;
    }

    /** Sets EpicFight's tracked model yaw to the value just set on the player's body. */
    private static void syncLocalEpicFightYaw(LocalPlayer player, float modelYaw) {
        LocalPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, LocalPlayerPatch.class);
        if (patch == null) return;

        // The second argument is passed as true for every caller here.
        patch.setModelYRot(modelYaw, true);
    }

    /** Entity types that are never lock targets. */
    private static final Set<String> ALWAYS_IGNORED = Set.of(
            "invincible_dmc:summoned_sword",
            "invincible_dmc:judgement_cut",
            "invincible_dmc:doppelganger",
            "invincible_dmc:soul"
    );

    /** The single check for "can the player lock onto / assist-face this?" — shared by
     *  manual lock, assist facing, assist hold, and switch-targeting so every entry point agrees. */
    private static boolean isLockable(LivingEntity e, LocalPlayer player) {
        if (e == player) return false;
        if (!e.m_6084_() || e.m_213877_()) return false;
        // Armor stands are props, never targets.
        if (e instanceof ArmorStand) return false;
        if (LockOnConfig.LOCK_MOBS_ONLY.get() && !(e instanceof Mob)) return false;
        if (e.m_5833_() || !e.m_6087_()) return false;
        // Excludes the player's own mount, riders and passengers, whose positions move with the
        // player.
        if (e == player.m_20202_() || e.m_20363_(player) || player.m_20363_(e)) return false;
        // The player's own tamed pets are never targets. Pets owned by others still count.
        if (e instanceof OwnableEntity pet && player.m_20148_().equals(pet.m_21805_())) return false;
        if (isIgnoredType(e)) return false;
        return true;
    }

    private static boolean isIgnoredType(LivingEntity e) {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
        // An entity type with no registry key cannot match any ignore entry, so it stays lockable.
        if (key == null) return false;
        String id = key.toString();
        if (ALWAYS_IGNORED.contains(id)) return true;
        for (String ignored : LockOnConfig.IGNORED_ENTITIES.get()) {
            // Config entries are trimmed and compared case-insensitively against the registry id,
            // in the form namespace:path.
            if (id.equalsIgnoreCase(ignored.trim())) return true;
        }
        return false;
    }

    private static boolean isValidTarget(LivingEntity target, LocalPlayer player) {
        return isLockable(target, player);
    }

    /**
     * Smoothly rotates from 'current' to 'target' limited by maxDelta.
     * Uses a small lerp factor to avoid snapping, but ensures speed.
     */
    private static float turnTowardsSmooth(float current, float target, float maxDelta) {
        // Wrapping into [-180, 180) makes the turn take the short way round. From 170 to -170 the
        // diff is +20, not -340.
        float diff = Mth.m_14177_(target - current);

        float ease = 0.35f;
        // Example: a diff of 40 gives a step of 14 before the clamp. With TURN_SPEED 10 the clamp
        // then limits it to 10.
        float step = diff * ease;

        // Clamp to maxDelta to prevent overshoot if turn speed is small
        step = Mth.m_14036_(step, -maxDelta, maxDelta);

        // Ensure a minimum sensible movement if not at target
        if (Math.abs(step) < 1.0f && Math.abs(diff) > 0.1f) {
            step = Math.copySign(Math.min(1.0f, Math.abs(diff)), diff);
        }

        return current + step;
    }

    private static float getYawTo(Vec3 from, Vec3 to) {
        double dx = to.f_82479_ - from.f_82479_;
        double dz = to.f_82481_ - from.f_82481_;
        // Vanilla yaw convention: yaw 0 faces +Z.
        return (float) (Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0f;
    }

    private static LivingEntity findNextTarget(LocalPlayer player, double range, LivingEntity current) {
        double fov = LockOnConfig.FOV.get();
        boolean allAround = LockOnConfig.DETECT_ALL_AROUND.get();
        AABB area = player.m_20191_().m_82400_(range);

        List<LivingEntity> candidates = player.m_9236_().m_6443_(
                LivingEntity.class, area,
                e -> isLockable(e, player));

        Vec3 look = player.m_20252_(1.0F);
        Vec3 eye = player.m_146892_();

        Map<LivingEntity, Double> scores = new HashMap<>();
        for (LivingEntity e : candidates) {
            double dist = player.m_20270_(e);
            Vec3 toEntity = e.m_146892_().m_82546_(eye).m_82541_();
            double dot = Mth.m_14008_(look.m_82526_(toEntity), -1.0, 1.0);
            double angle = Math.toDegrees(Math.acos(dot));
            if (!allAround && angle > fov) continue;
            // Two scoring modes. All-around mode weights distance heavily and angle lightly (10
            // blocks at 30 degrees scores 20 + 4.5 = 24.5). FOV mode adds the full angle (30 + 20
            // = 50), so the view direction matters more.
            double score = allAround ? (dist * 2.0 + angle * 0.15) : (angle + dist * 2.0);
            scores.put(e, score);
        }

        List<LivingEntity> sorted = new ArrayList<>(scores.keySet());
        sorted.sort(Comparator.comparingDouble(scores::get));
        // An empty candidate list returns the current target unchanged, so a switch press with
        // nothing in view keeps the lock.
        if (sorted.isEmpty()) return current;
        int idx = sorted.indexOf(current);
        // If the current target is no longer a scored candidate (out of FOV, for example), the
        // switch jumps to the best-scored entity instead of cycling.
        if (idx < 0) return sorted.get(0);
        // Cycles through candidates in score order and wraps back to the best one after the last.
        // With three candidates and current at index 2, (2 + 1) % 3 selects index 0.
        return sorted.get((idx + 1) % sorted.size());
    }

    private static LivingEntity findTarget(LocalPlayer player, double range, LivingEntity current) {
        double fov = LockOnConfig.FOV.get();
        boolean allAround = LockOnConfig.DETECT_ALL_AROUND.get();
        AABB area = player.m_20191_().m_82400_(range);

        List<LivingEntity> candidates = player.m_9236_().m_6443_(
                LivingEntity.class, area,
                e -> isLockable(e, player));

        Vec3 look = player.m_20252_(1.0F);
        Vec3 eye = player.m_146892_();

        LivingEntity closest = null;
        double bestScore = Double.MAX_VALUE;
        double currentScore = Double.MAX_VALUE;

        for (LivingEntity e : candidates) {
            double dist = player.m_20270_(e);
            Vec3 toEntity = e.m_146892_().m_82546_(eye).m_82541_();
            double dot = Mth.m_14008_(look.m_82526_(toEntity), -1.0, 1.0);
            double angle = Math.toDegrees(Math.acos(dot));

            if (!allAround && angle > fov) continue;

            double score = allAround ? (dist * 2.0 + angle * 0.15) : (angle + dist * 2.0);
            if (e == current) currentScore = score;

            if (score < bestScore) {
                bestScore = score;
                closest = e;
            }
        }

        // Hysteresis: if the best new candidate is only marginally better than the current target,
        // keep the current target to prevent rapid target ping-pong between nearby enemies.
        if (current != null && closest != current && bestScore >= currentScore - SWITCH_SCORE_MARGIN) {
            return current;
        }

        return closest;
    }
}
