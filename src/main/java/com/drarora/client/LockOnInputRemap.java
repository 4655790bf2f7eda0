package com.drarora.client;

import com.drarora.common.TrickMarkState;
import com.drarora.config.LockOnConfig;
import com.drarora.network.InstantTrickPacket;
import com.drarora.network.ModNetwork;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Rewrites movement key reads and dodge packets while locked on, so that directions are
 * expressed relative to the locked target ("front is toward the target"), and optionally
 * turns the Dodge key into Devil MineCraft's Trick Dodge.
 */
public final class LockOnInputRemap {
    private static final Logger LOGGER = LogUtils.getLogger();

    private LockOnInputRemap() {
    }

    /**
     * Shared walker for calledForAttackInput; each walk takes its own snapshot of the calling
     * thread's stack.
     */
    private static final StackWalker STACK = StackWalker.getInstance();

    /**
     * Each "Tried" flag makes its reflective lookup run once per session; a failed lookup is not
     * retried.
     */
    private static boolean dmcKeysTried;
    private static KeyMapping dmcStyleKey;

    private static KeyMapping dmcAttackKey;

    private static boolean jcHelperTried;

    private static Method jcHelperPlaying;

    private static boolean instantJceTried;
    private static Method instantJceEnabled;
    private static Method instantJceLearned;


    /**
     * Whether the current key read comes from DMC's attack-direction sampling. Checks the
     * nearest 12 stack frames for {@code DMComboEngine.buildInputMask},
     * {@code DMComboEngine.trackPlayerDirectionKeys} or {@code ComboInputSampler.captureEvent}.
     */
    private static boolean calledForAttackInput() {
        try {
            // Twelve frames reaches from the key read back to the DMC sampler. A deeper caller is
            // not detected, and the key read then keeps its normal value.
            return STACK.walk(frames -> frames.limit(12).anyMatch(frame -> {
                String owner = frame.getClassName();
                String method = frame.getMethodName();
                if (owner.endsWith(".DMComboEngine")) {
                    return method.contains("buildInputMask")
                            || method.contains("trackPlayerDirectionKeys");
                }
                if (owner.endsWith(".ComboInputSampler")) {
                    return method.contains("captureEvent");
                }
                return false;
            }));
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** The currently locked target, or null when relative input is off or there is no player. */
    private static LivingEntity activeTarget() {
        if (!LockOnConfig.RELATIVE_DIRECTION_INPUT.get()) {
            return null;
        }
        // Lock-on state can outlive the player, for example while changing worlds, so there is no
        // remap without a player.
        if (Minecraft.m_91087_().f_91074_ == null) {
            return null;
        }
        return LockOnHandler.getLockedTarget();
    }

    /**
     * Converts a screen-space WASD reading into target-relative ({@code vertical}, {@code horizontal})
     * using {@code baseYaw}, the reference yaw against which screen-space WASD is measured.
     * Returns null when no mapping applies: no lock-on, or no input at all.
     *
     * @param vertical   +1 forward, -1 back, from the raw keys
     * @param horizontal +1 left,    -1 right, from the raw keys
     * @param baseYaw    yaw the raw keys are relative to
     */
    public static int[] remapMovement(int vertical, int horizontal, float baseYaw) {
        LivingEntity target = activeTarget();
        if (target == null) {
            return null;
        }
        // With no keys pressed there is nothing to rotate, and callers keep their own value.
        if (vertical == 0 && horizontal == 0) {
            return null;
        }

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // offset is the target's yaw measured from the camera yaw. The raw key vector is rotated
        // back by it so that "forward" points at the target.
        float offset = Mth.m_14177_(yawTo(player, target) - baseYaw);
        // atan2(-horizontal, vertical) makes left positive, matching the keys. For example, W only
        // with the target 90° off gives angle = 0 - π/2, so cos = 0 and sin = -1, which comes out
        // as v=0, h=1 (left).
        double angle = Math.atan2(-horizontal, vertical) - Math.toRadians(offset);
        double newForward = Math.cos(angle);
        double newRight = Math.sin(angle);
        // 22.5° dead-zone so the eight directions are unambiguous
        final double sector = Math.sin(Math.toRadians(22.5));
        int v = newForward > sector ? 1 : newForward < -sector ? -1 : 0;
        // The sign is flipped because newRight grows toward the right, while h uses +1 for left.
        int h = newRight < -sector ? 1 : newRight > sector ? -1 : 0;
        return new int[]{v, h};
    }

    /**
     * The yaw toward the locked target, or {@code normalYaw} when lock-on is inactive.
     */
    public static float baseYaw(float normalYaw) {
        LivingEntity target = activeTarget();
        return target == null ? normalYaw
                : yawTo(Minecraft.m_91087_().f_91074_, target);
    }

    /**
     * Called for a key mapping read, with the raw states of all keys so diagonals stay coherent.
     * Rewrites only the four movement keys (and the sneak key while {@link YamatoSneakBlock} is active):
     * <ul>
     *   <li>locked on: the keys report the target-relative direction;</li>
     *   <li>not locked on: with the option on, directional reads made for DMC's attack input
     *       report not pressed.</li>
     * </ul>
     *
     * @return override boolean, or null for no override
     */
    public static Boolean remap(KeyMapping key, Map<KeyMapping, Boolean> raw) {
        Minecraft mc = Minecraft.m_91087_();
        Options o = mc.f_91066_;

        // While YamatoSneakBlock is active, the sneak key always reads as released, whether or not
        // lock-on is active.
        if (key == o.f_92090_ && YamatoSneakBlock.active()) {
            return false;
        }

        // Every key other than the four movement keys keeps its real state.
        if (key != o.f_92085_ && key != o.f_92087_ && key != o.f_92086_ && key != o.f_92088_) {
            return null;
        }

        LivingEntity target = activeTarget();
        if (target == null) {
            // A live lock-on key press also counts as lock-on here, so directional attacks are not
            // blanked during the moment the lock is being acquired.
            if (LockOnConfig.NO_DIRECTIONAL_ATTACK_WITHOUT_LOCK_ON.get()
                    && LockOnHandler.getLockedTarget() == null
                    && !LockOnKeybinds.LOCK_ON.m_90857_()
                    && calledForAttackInput()) {
                return false;
            }
            return null;
        }

        // The raw map is read instead of the key objects so that every movement key is derived
        // from the same snapshot. This keeps diagonals consistent even while the other keys are
        // themselves being overridden.
        int vertical = (raw.getOrDefault(o.f_92085_, false) ? 1 : 0)
                - (raw.getOrDefault(o.f_92087_, false) ? 1 : 0);
        int horizontal = (raw.getOrDefault(o.f_92086_, false) ? 1 : 0)
                - (raw.getOrDefault(o.f_92088_, false) ? 1 : 0);

        int[] mapped = remapMovement(vertical, horizontal,
                mc.f_91063_.m_109153_().m_90590_());
        if (mapped == null) {
            return null;
        }
        if (key == o.f_92085_) {
            return mapped[0] > 0;
        }
        if (key == o.f_92087_) {
            return mapped[0] < 0;
        }
        if (key == o.f_92086_) {
            return mapped[1] > 0;
        }
        // Only the right key can reach this point.
        return mapped[1] < 0;
    }

    // ---------------- dodge packet retargeting ----------------

    private static final String DODGE_SKILL_CLASS = "com.dmc.invincible_dmc.skill.dodge.DMCDodgeSkill";
    /**
     * -1 means no dodge has been retargeted yet. Otherwise it holds the level game time of the
     * last retargeted dodge.
     */
    public static volatile long dodgeStartTick = -1;

    public static volatile boolean dodgeActionSeen;
    private static Field leftAnimField;
    private static Field rightAnimField;

    private static boolean sideAnimationFieldsTried;

    /**
     * Rewrites the dodge direction (int at {@code base}) and degree (float at {@code base + 4})
     * in the dodge packet buffer so the dodge is relative to the locked target.
     */
    public static void retargetDodgePacket(FriendlyByteBuf buf, int base, Object skill, boolean vergil) {
        LivingEntity target = activeTarget();
        if (target == null || buf == null) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) {
            return;
        }
        // The packet layout from base is: int direction (4 bytes), float degree (4 bytes), boolean
        // in-air (1 byte). That is 9 bytes in all, and a shorter buffer is left unchanged.
        if (buf.writerIndex() < base + 9) {
            return;
        }

        Input input = player.f_108618_;
        // Player input holds the keys as pressed, relative to the camera (only DMC's sampler reads
        // are remapped). It is remapped here against the camera yaw so the dodge follows the
        // target's frame.
        int vertical = (input.f_108568_ ? 1 : 0) - (input.f_108569_ ? 1 : 0);
        int horizontal = (input.f_108570_ ? 1 : 0) - (input.f_108571_ ? 1 : 0);
        int[] mapped = remapMovement(vertical, horizontal, mc.f_91063_.m_109153_().m_90590_());
        int v = mapped != null ? mapped[0] : 0;
        int h = mapped != null ? mapped[1] : 0;

        // a jump dodge forces a pure sideways direction
        if (JumpDodge.sendingJumpDodge && JumpDodge.jumpDodgeSide != 0) {
            v = 0;
            h = JumpDodge.jumpDodgeSide;
        }

        boolean inAir = buf.getBoolean(base + 8);
        float yaw = yawTo(player, target);

        boolean hasSideAnimations = hasSideAnimations(skill);

        // oldDir is read before overwriting and is used only for the log line.
        int oldDir = buf.getInt(base);
        final int dir;
        float degree;
        if (v == 0 && h == 0) {
            // With no direction pressed, the in-air case keeps direction 0 and other cases use 4.
            // Vergil always uses 4, and either way the dodge faces the target.
            dir = !vergil && inAir ? 0 : 4;
            degree = yaw;
        } else if (vergil && inAir && v < 0) {
            dir = 5;
            degree = yaw;
        } else if (v == 0) {
            // pure sideways press: without side animations, dodge forward but turned 90° to the side
            if (!hasSideAnimations) {
                dir = 0;
                // h=1 (left) turns the forward dodge by -90°, and h=-1 (right) by +90°.
                degree = yaw + (h >= 0 ? -90F : 90F);
            } else {
                dir = h >= 0 ? 2 : 3;
                degree = yaw;
            }
        } else {
            // The diagonal degree below is 0 for a pure forward or backward press, because h is 0
            // there.
            dir = v >= 0 ? 0 : 1;
            // diagonals: turn the forward/back dodge 45° to the side
            degree = yaw - 45F * v * h;
        }
        buf.setInt(base, dir);
        buf.setFloat(base + 4, degree);
        // A new retargeted dodge resets the seen flag and stamps the start tick, so observers can
        // match later dodge actions to this one.
        dodgeActionSeen = false;
        dodgeStartTick = player.m_9236_().m_46467_();
        LOGGER.info("[DMC5 Lock-on] dodge retargeted: input v={} h={} -> v={} h={}, direction {} -> {}",
                vertical, horizontal, v, h, oldDir, dir);
    }

    // ---------------- execution input guard ----------------

    /** Back + Melee Attack + Style Skill on the ground, under the lock-on remap, is the execution input. */
    public static boolean shouldSkipDodgeForExecution() {
        if (!LockOnConfig.NO_DODGE_ON_EXECUTION_INPUT.get()) {
            return false;
        }
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // The execution input only counts on the ground, so an air dodge is never skipped here.
        if (player == null || !player.m_20096_()) {
            return false;
        }
        if (!loadDmcKeys()) {
            return false;
        }
        // Both DMC keys must be held. Back alone still dodges.
        if (!dmcStyleKey.m_90857_() || !dmcAttackKey.m_90857_()) {
            return false;
        }

        Options o = mc.f_91066_;
        int vertical = (o.f_92085_.m_90857_() ? 1 : 0) - (o.f_92087_.m_90857_() ? 1 : 0);
        int horizontal = (o.f_92086_.m_90857_() ? 1 : 0) - (o.f_92088_.m_90857_() ? 1 : 0);
        int[] mapped = remapMovement(vertical, horizontal, mc.f_91063_.m_109153_().m_90590_());
        // Without lock-on, the raw back key decides.
        if (mapped != null) {
            vertical = mapped[0];
        }
        if (vertical < 0) {
            LOGGER.info("[DMC5 Lock-on] Dodge skipped: Back + Melee Attack + Style Skill is the execution input");
            return true;
        }
        return false;
    }

    /**
     * Whether this tick's movement input is backward after the lock-on remap.
     */
    public static boolean isBackwardDodgeInput() {
        Minecraft mc = Minecraft.m_91087_();
        Options o = mc.f_91066_;
        int vertical = (o.f_92085_.m_90857_() ? 1 : 0) - (o.f_92087_.m_90857_() ? 1 : 0);
        int horizontal = (o.f_92086_.m_90857_() ? 1 : 0) - (o.f_92088_.m_90857_() ? 1 : 0);
        int[] mapped = remapMovement(vertical, horizontal, mc.f_91063_.m_109153_().m_90590_());
        if (mapped != null) {
            vertical = mapped[0];
        }
        return vertical < 0;
    }

    private static boolean loadDmcKeys() {
        if (!dmcKeysTried) {
            dmcKeysTried = true;
            try {
                Class<?> keys = Class.forName("com.dmc.invincible_dmc.client.DMCKeyMappings");
                dmcAttackKey = (KeyMapping) keys.getField("KEY1").get(null);
                dmcStyleKey = (KeyMapping) keys.getField("KEY3").get(null);
            } catch (Throwable t) {
                dmcAttackKey = null;
                dmcStyleKey = null;
                LOGGER.warn("[DMC5 Lock-on] Could not read Devil MineCraft key mappings, execution dodge guard off: {}", t.toString());
            }
        }
        // This returns false for the rest of the session once the lookup has failed.
        return dmcAttackKey != null && dmcStyleKey != null;
    }

    // ---------------- combined Dodge + Trick ----------------

    /** Presses this many ticks apart or closer count as one dodge. */
    private static final int TRICK_REPEAT_GUARD_TICKS = 4;
    /**
     * Starting at half of Long.MIN_VALUE keeps "now - lastTrickTick" from overflowing. The first
     * press therefore always passes the repeat guard, and the debug log reports "never".
     */
    private static long lastTrickTick = Long.MIN_VALUE / 2;
    private static boolean trickReflectionTried, trickUnavailable;
    private static Object swordTypeTrick;
    private static Constructor<?> swordPacketCtor;
    private static Method networkSend;
    // optional: if any of these fail, the Trick packet still goes out, only the JCE restart is skipped
    private static Method getDispatcher, getJudgementCutController, restartChargingAndResetChain;

    /**
     * Forwards a summoned sword packet to DMC's network, except a Trick packet from the Style Skill key:
     * that one is dropped, or handled as the Dodge Trick when the Style key shares the Dodge key.
     */
    public static void sendSwordPacketUnlessStyleTrick(Object packet) {
        if (isStyleTrickPacket(packet)) {
            // A Style Trick that is not taken over as a Dodge Trick is dropped and is never
            // forwarded to DMC.
            if (styleSharesKeyWithDodge() && tryTrickInsteadOfDodge()) {
                LOGGER.info("[DMC5 Lock-on] Style Skill key shares the Dodge key: handled as the Dodge Trick");
                return;
            }
            LOGGER.info("[DMC5 Lock-on] Style Skill key Trick suppressed");
            return;
        }
        forwardToDmcNetwork(packet);
    }

    private static KeyMapping styleKeyMapping, dmcDodgeKeyMapping, epicFightDodgeKeyMapping;
    private static boolean sharedKeyLookupTried;

    /**
     * Whether the bound Style Skill key is the same key as DMC's or Epic Fight's Dodge key.
     */
    private static boolean styleSharesKeyWithDodge() {
        if (!sharedKeyLookupTried) {
            sharedKeyLookupTried = true;
            styleKeyMapping = readKeyMapping("com.dmc.invincible_dmc.client.DMCKeyMappings", "KEY3");
            dmcDodgeKeyMapping = readKeyMapping("com.dmc.invincible_dmc.client.DMCKeyMappings", "DMC_DODGE");
            epicFightDodgeKeyMapping = readKeyMapping("yesman.epicfight.client.input.EpicFightKeyMappings", "DODGE");
        }
        // An unbound Style key never matches, so unbound keys are not treated as shared.
        if (styleKeyMapping == null || styleKeyMapping.m_90862_()) {
            return false;
        }
        return sameKey(styleKeyMapping, dmcDodgeKeyMapping) || sameKey(styleKeyMapping, epicFightDodgeKeyMapping);
    }

    private static boolean sameKey(KeyMapping a, KeyMapping b) {
        // Unbound keys are skipped; otherwise two unbound mappings would compare equal.
        return b != null && !b.m_90862_() && a.getKey().equals(b.getKey());
    }

    private static KeyMapping readKeyMapping(String className, String fieldName) {
        try {
            Object value = Class.forName(className).getField(fieldName).get(null);
            return value instanceof KeyMapping keyMapping ? keyMapping : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static boolean isStyleTrickPacket(Object packet) {
        // The class is matched by name so this works without DMC's classes on the compile path.
        if (packet == null
                || !"com.dmc.invincible_dmc.network.client.CPSummonedSword"
                .equals(packet.getClass().getName())) {
            return false;
        }
        try {
            if (!swordPacketTypeFieldTried) {
                swordPacketTypeFieldTried = true;
                // The field is looked up on the first matching packet only. A failure leaves it
                // null, and later packets are then never treated as Trick packets.
                swordPacketTypeField = packet.getClass().getDeclaredField("type");
                swordPacketTypeField.setAccessible(true);
            }
            if (swordPacketTypeField == null) {
                return false;
            }
            Object type = swordPacketTypeField.get(packet);
            return type != null && "TRICK".equals(((Enum<?>) type).name());
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static boolean swordPacketTypeFieldTried;
    private static Field swordPacketTypeField;

    private static boolean dmcNetworkSendTried;
    private static Method dmcNetworkSend;

    /**
     * Forwarding failures are logged on each packet, but the method lookup itself is attempted
     * only once.
     */
    private static void forwardToDmcNetwork(Object packet) {
        try {
            if (!dmcNetworkSendTried) {
                dmcNetworkSendTried = true;
                Class<?> networkClass = Class.forName("com.dmc.invincible_dmc.network.DMCNetwork");
                dmcNetworkSend = networkClass.getMethod("sendToServer", Object.class);
            }
            if (dmcNetworkSend != null) {
                dmcNetworkSend.invoke(null, packet);
            }
        } catch (Throwable t) {
            LOGGER.warn("[DMC5 Lock-on] Could not forward a summoned sword packet: {}", t.toString());
        }
    }

    /**
     * Dodge key: when combining Dodge and Trick is on and a living target is locked, sends a Trick Dodge
     * instead of dodging, unless the input is backward, or purely sideways with sideways Trick off.
     * Returns true when the dodge should be replaced (a Trick was sent, or a repeat was swallowed).
     */
    public static boolean tryTrickInsteadOfDodge() {
        // The jump dodge sends its own packet, and turning it into a Trick would lose the sideways
        // jump.
        if (JumpDodge.sendingJumpDodge) {
            return false;
        }
        if (!LockOnConfig.COMBINE_DODGE_AND_TRICK.get()) {
            return false;
        }
        if (LockOnConfig.NO_TRICK_WHEN_INSTANT_JCE.get() && isInstantJudgementCutEndOn()) {
            LOGGER.info("[DMC5 Lock-on] Trick Dodge blocked: Instant Judgement Cut End is on");
            return false;
        }
        if (LockOnConfig.NO_TRICK_DURING_JUDGEMENT_CUT_END.get() && checkJudgementCutEnd(true)) {
            LOGGER.info("[DMC5 Lock-on] Trick Dodge blocked: Judgement Cut End is playing");
            return false;
        }
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        LivingEntity target = LockOnHandler.getLockedTarget();
        // A dead or removed target falls back to a normal dodge.
        if (player == null || target == null || !target.m_6084_()) {
            return false;
        }

        Options o = mc.f_91066_;
        int vertical = (o.f_92085_.m_90857_() ? 1 : 0) - (o.f_92087_.m_90857_() ? 1 : 0);
        int horizontal = (o.f_92086_.m_90857_() ? 1 : 0) - (o.f_92088_.m_90857_() ? 1 : 0);

        int[] mapped = remapMovement(vertical, horizontal,
                mc.f_91063_.m_109153_().m_90590_());
        if (mapped != null) {
            vertical = mapped[0];
            horizontal = mapped[1];
        }

        // A backward press always keeps the plain dodge, even when the Trick option is on.
        if (vertical < 0) {
            return false;
        }
        if (vertical == 0 && horizontal != 0 && !LockOnConfig.TRICK_ON_SIDEWAYS_DODGE.get()) {
            return false;
        }

        long now = player.m_9236_().m_46467_();
        // Presses fewer than 4 ticks after a sent Trick return true without sending, so a held or
        // bouncing key produces neither a second Trick nor a dodge. A Trick stamped later than now
        // was sent in another world, whose clock was ahead.
        if (now - lastTrickTick >= 0 && now - lastTrickTick < TRICK_REPEAT_GUARD_TICKS) {
            return true; // swallowed, not sent: the repeat must not dodge either
        }
        if (!sendTrick(target)) {
            // lastTrickTick is stamped only after a successful send, so failures do not start the
            // repeat guard.
            return false; // Trick unavailable: dodge normally
        }
        lastTrickTick = now;
        return true;
    }

    /**
     * Whether DMC's Instant Judgement Cut End is learned and enabled. A read failure counts as off and is logged.
     */
    private static boolean isInstantJudgementCutEndOn() {
        try {
            if (!instantJceTried) {
                instantJceTried = true;
                Class<?> c = Class.forName("com.dmc.invincible_dmc.client.InstantJudgementCutEndClientState");
                instantJceEnabled = c.getMethod("isEnabled");
                instantJceLearned = c.getMethod("isLearned");
            }
            if (instantJceEnabled == null || instantJceLearned == null) {
                return false;
            }
            // Learned is checked first, so isEnabled is not invoked when the skill is not learned.
            return Boolean.TRUE.equals(instantJceLearned.invoke(null))
                    && Boolean.TRUE.equals(instantJceEnabled.invoke(null));
        } catch (Throwable t) {
            // The warning is logged once only: after the first failure both methods are null and
            // later calls return early.
            if (instantJceEnabled != null || instantJceLearned != null) {
                LOGGER.warn("[DMC5 Lock-on] Could not read Instant Judgement Cut End state: {}", t.toString());
            }
            instantJceEnabled = null;
            instantJceLearned = null;
            return false;
        }
    }

    // ---------------- diagnostic debug log (opt-in via DEBUG_LOG) ----------------

    private static Vec3 debugLastPos;
    private static String debugLastAnim = "";

    /** Called per tick. Logs sudden position jumps and every animation switch. */
    public static void tickDebugLog() {
        if (!LockOnConfig.DEBUG_LOG.get()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer p = mc.f_91074_;
        if (p == null || mc.f_91073_ == null) {
            debugLastPos = null;
            return;
        }
        long now = mc.f_91073_.m_46467_();
        Vec3 pos = p.m_20182_();
        String anim = describeCurrentAnimation();

        if (debugLastPos != null) {
            double moved = pos.m_82554_(debugLastPos);
            // More than 8 blocks between two ticks is reported as a teleport.
            if (moved > 8.0) {
                long since = now - lastTrickTick;
                LOGGER.info("[DMC5 Lock-on] TELEPORT {} blocks in one tick"
                                + " | animation={} | Trick Dodge sent by this mod: {}",
                        String.format("%.1f", moved), anim,
                        since < 0 || since > 1000 ? "never" : since + " ticks ago");
            }
        }
        debugLastPos = pos;

        if (!anim.equals(debugLastAnim)) {
            debugLastAnim = anim;
            LOGGER.info("[DMC5 Lock-on] animation -> {}", anim);
        }
    }

    private static String describeCurrentAnimation() {
        try {
            LocalPlayerPatch patch = ClientEngine.getInstance().getPlayerPatch();
            if (patch == null) {
                return "no patch";
            }
            AnimationPlayer player = patch.getAnimator().getPlayerFor(null);
            if (player == null || player.isEnd()) {
                return "none";
            }
            Object animation = player.getRealAnimation().get();
            return animation.getClass().getName() + " / " + player.getRealAnimation();
        } catch (Throwable t) {
            return "unknown";
        }
    }

    /** Whether a Judgement Cut End animation is playing, read through Epic Fight's AnimationPlayer. */
    private static boolean checkJudgementCutEnd(boolean logDetails) {
        try {
            LocalPlayerPatch patch = ClientEngine.getInstance().getPlayerPatch();
            if (patch == null) {
                return false;
            }

            boolean byHelper = false;
            try {
                if (!jcHelperTried) {
                    jcHelperTried = true;
                    Class<?> c = Class.forName(
                            "com.dmc.invincible_dmc.client.input.judegementCut.JudgementCutAnimationHelper");
                    jcHelperPlaying = c.getDeclaredMethod("isPlayingJudgementCutAnimation",
                            LivingEntityPatch.class);
                    jcHelperPlaying.setAccessible(true);
                }
                if (jcHelperPlaying != null) {
                    // The helper is invoked only for the log line below. A failure disables it
                    // for the session.
                    byHelper = Boolean.TRUE.equals(jcHelperPlaying.invoke(null, patch));
                }
            } catch (Throwable ignored) {
                jcHelperPlaying = null;
            }

            boolean byAnimation = false;
            String animName = "none";
            AnimationPlayer player = patch.getAnimator().getPlayerFor(null);
            if (player != null && !player.isEnd()) {
                Object animation = player.getRealAnimation().get();
                animName = animation.getClass().getName() + " / " + player.getRealAnimation();
                // The whole superclass chain is checked so that subclasses of a JudgementCutEnd
                // animation also match.
                for (Class<?> c = animation.getClass(); c != null; c = c.getSuperclass()) {
                    if (c.getName().contains("JudgementCutEnd")) {
                        byAnimation = true;
                    }
                }
                if (animName.toLowerCase().contains("judgement_cut_end")) {
                    byAnimation = true;
                }
            }

            if (logDetails) {
                LOGGER.info("[DMC5 Lock-on] trick check: DMC judgement cut active={},"
                                + " JCE animation={}, instant JCE on={}, animation={}",
                        byHelper, byAnimation, isInstantJudgementCutEndOn(), animName);
            }
            // the helper result is only logged; only the End animation blocks
            return byAnimation;
        } catch (Throwable t) {
            return false;
        }
    }

    private static boolean sendTrick(LivingEntity target) {
        if (trickUnavailable) {
            return false;
        }
        // An already marked target skips DMC's sword packet and the Judgement Cut restart
        // entirely.
        if (TrickMarkState.isMarked(Minecraft.m_91087_().f_91074_, target)) {
            // target already marked: let the server perform the Trick directly
            ModNetwork.CHANNEL.sendToServer(new InstantTrickPacket(target.m_19879_()));
            LOGGER.info("[DMC5 Lock-on] dodge key -> instant Trick (target already marked)");
            return true;
        }
        try {
            if (!trickReflectionTried) {
                trickReflectionTried = true;
                Class<?> typeClass = Class.forName(
                        "com.dmc.invincible_dmc.network.client.CPSummonedSword$SwordType");
                Class<?> packetClass = Class.forName(
                        "com.dmc.invincible_dmc.network.client.CPSummonedSword");
                Class<?> networkClass = Class.forName("com.dmc.invincible_dmc.network.DMCNetwork");
                for (Object constant : typeClass.getEnumConstants()) {
                    if ("TRICK".equals(((Enum<?>) constant).name())) {
                        swordTypeTrick = constant;
                    }
                }
                // Missing TRICK is thrown as an error, which disables the Trick for the rest of
                // the session.
                if (swordTypeTrick == null) {
                    throw new NoSuchFieldException("SwordType.TRICK");
                }
                swordPacketCtor = packetClass.getConstructor(typeClass);
                networkSend = networkClass.getMethod("sendToServer", Object.class);

                // optional Judgement Cut restart before the Trick; when unavailable only the restart is skipped
                try {
                    Class<?> engineClass = Class.forName("com.dmc.invincible_dmc.client.input.DMComboEngine");
                    Class<?> executorClass = Class.forName("com.dmc.invincible_dmc.client.input.IComboExecutor");
                    getDispatcher = engineClass.getMethod("getLocalPlayerDispatcher");
                    getJudgementCutController = executorClass.getMethod("getJudgementCutController");
                    restartChargingAndResetChain = getJudgementCutController.getReturnType()
                            .getMethod("restartChargingAndResetChain", executorClass);
                } catch (Throwable optional) {
                    getDispatcher = null;
                    getJudgementCutController = null;
                    restartChargingAndResetChain = null;
                    LOGGER.warn("[DMC5 Lock-on] Judgement Cut restart unavailable,"
                            + " trick will still work: {}", optional.toString());
                }
            }
            // The Judgement Cut restart runs before the packet is sent, and a failure here never
            // stops the send.
            if (getDispatcher != null) {
                try {
                    Object executor = getDispatcher.invoke(null);
                    if (executor != null) {
                        Object controller = getJudgementCutController.invoke(executor);
                        if (controller != null) {
                            restartChargingAndResetChain.invoke(controller, executor);
                        }
                    }
                } catch (Throwable ignored) {
                    // best-effort
                }
            }
            networkSend.invoke(null, swordPacketCtor.newInstance(swordTypeTrick));
            LOGGER.info("[DMC5 Lock-on] dodge key -> Trick Dodge");
            return true;
        } catch (Throwable t) {
            // After any failure of the required lookups or of the send, all later Dodge presses
            // dodge normally.
            trickUnavailable = true;
            LOGGER.warn("[DMC5 Lock-on] Could not send Trick Dodge,"
                    + " Dodge will dodge normally: {}", t.toString());
            return false;
        }
    }

    /** Whether the DMC dodge skill has both left and right dodge animations. */
    private static boolean hasSideAnimations(Object skill) {
        try {
            if (!sideAnimationFieldsTried) {
                sideAnimationFieldsTried = true;
                Class<?> dodge = Class.forName(DODGE_SKILL_CLASS);
                leftAnimField = dodge.getDeclaredField("leftAnim");
                rightAnimField = dodge.getDeclaredField("rightAnim");
                leftAnimField.setAccessible(true);
                rightAnimField.setAccessible(true);
            }
            // Both fields must be set on this skill instance. A null skill or a missing class
            // reads as no side animations.
            return leftAnimField != null && rightAnimField != null
                    && leftAnimField.get(skill) != null && rightAnimField.get(skill) != null;
        } catch (Throwable t) {
            return false;
        }
    }

    private static float yawTo(LocalPlayer player, LivingEntity target) {
        double dx = target.m_20185_() - player.m_20185_();
        double dz = target.m_20189_() - player.m_20189_();
        // The result is a yaw in degrees, derived from the horizontal offset only. Height
        // differences do not affect it.
        return (float) (Mth.m_14136_(dz, dx) * (180F / Math.PI)) - 90F;
    }
}
