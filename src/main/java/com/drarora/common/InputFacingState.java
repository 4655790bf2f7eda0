package com.drarora.common;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Per-player server-side state for input-relative facing:
 *
 * - A facing yaw, fresh for FRESH_TICKS after it is set.
 * - A facing hold that keeps a yaw until a given tick.
 * - The camera yaw and the held movement keys last reported by the client,
 *   fresh for CAMERA_FRESH_TICKS.
 * - A locked-on timestamp, fresh for FRESH_TICKS.
 */
public final class InputFacingState {
    /**
     * An attack yaw or lock-on mark counts as fresh for at most 4 ticks after it is set.
     */
    private static final int FRESH_TICKS = 4;

    private record Entry(float yaw, long tick) {}

    /**
     * Maps keyed by player UUID are thread-safe. Entries are only dropped on a stale read or by a
     * clear call.
     */
    private static final Map<UUID, Entry> ENTRIES = new ConcurrentHashMap<>();

    private record Hold(float yaw, long untilTick) {}

    private static final Map<UUID, Hold> HOLDS = new ConcurrentHashMap<>();

    private static final Map<UUID, Long> LOCKED_ON = new ConcurrentHashMap<>();

    /**
     * Camera yaw and held keys last longer, 100 ticks, than the 4-tick attack yaw.
     */
    private static final int CAMERA_FRESH_TICKS = 100;

    private record HeldKeys(int keys, long tick) {}

    private static final Map<UUID, HeldKeys> HELD_KEYS = new ConcurrentHashMap<>();

    /** Bit flags of {@link #setHeldKeys} input masks. */
    public static final int KEY_UP = 1;
    public static final int KEY_DOWN = 2;
    public static final int KEY_LEFT = 4;
    public static final int KEY_RIGHT = 8;

    private record CameraYaw(float yaw, long tick) {}

    private static final Map<UUID, CameraYaw> CAMERA_YAWS = new ConcurrentHashMap<>();

    private InputFacingState() {}

    public static void setCameraYaw(ServerPlayer player, float yaw) {
        CAMERA_YAWS.put(player.m_20148_(), new CameraYaw(yaw, player.m_9236_().m_46467_()));
    }

    /** Raw held-key bitmask reported by the client. */
    public static void setHeldKeys(ServerPlayer player, int keys) {
        HELD_KEYS.put(player.m_20148_(), new HeldKeys(keys, player.m_9236_().m_46467_()));
    }

    /** Last reported held-key mask (KEY_* bits) if fresh, else null. */
    public static Integer getHeldKeys(Player player) {
        if (player == null) return null;
        HeldKeys h = HELD_KEYS.get(player.m_20148_());
        if (h == null) return null;
        // Stale reports are removed on read, so a stale report is seen at most once. A report
        // stamped later than now came from another world, whose clock was ahead.
        if (player.m_9236_().m_46467_() - h.tick < 0
                || player.m_9236_().m_46467_() - h.tick > CAMERA_FRESH_TICKS) {
            HELD_KEYS.remove(player.m_20148_());
            return null;
        }
        return h.keys;
    }

    /** Last reported camera yaw if still fresh, else null. */
    public static Float getCameraYaw(Player player) {
        if (player == null) return null;
        CameraYaw c = CAMERA_YAWS.get(player.m_20148_());
        if (c == null) return null;
        if (player.m_9236_().m_46467_() - c.tick < 0
                || player.m_9236_().m_46467_() - c.tick > CAMERA_FRESH_TICKS) {
            CAMERA_YAWS.remove(player.m_20148_());
            return null;
        }
        return c.yaw;
    }

    public static void clearLockedOn(Player player) {
        if (player != null) {
            LOCKED_ON.remove(player.m_20148_());
        }
    }

    public static void set(ServerPlayer player, float yaw) {
        ENTRIES.put(player.m_20148_(), new Entry(yaw, player.m_9236_().m_46467_()));
    }

    public static void clear(Player player) {
        if (player != null) {
            ENTRIES.remove(player.m_20148_());
        }
    }

    public static Float get(Player player) {
        if (player == null) return null;
        long now = player.m_9236_().m_46467_();
        Entry e = ENTRIES.get(player.m_20148_());
        if (e != null) {
            // A fresh entry takes precedence over any hold.
            if (now - e.tick >= 0 && now - e.tick <= FRESH_TICKS) {
                return e.yaw;
            }
            ENTRIES.remove(player.m_20148_());
        }
        Hold h = HOLDS.get(player.m_20148_());
        if (h != null) {
            // untilTick is inclusive; a hold set at tick 100 for 30 ticks still applies at tick
            // 130.
            if (now <= h.untilTick) {
                return h.yaw;
            }
            HOLDS.remove(player.m_20148_());
        }
        return null;
    }

    /** Hold the given yaw for the next `ticks` ticks. */
    public static void hold(ServerPlayer player, float yaw, int ticks) {
        HOLDS.put(player.m_20148_(), new Hold(yaw, player.m_9236_().m_46467_() + ticks));
    }

    /** Extend an active hold to at least `ticks` from now (keeps the yaw).
     *  Used to re-hold while the doppelganger sits in an action. */
    public static void extendHold(Player player, int ticks) {
        if (player == null) return;
        long now = player.m_9236_().m_46467_();
        // A hold that has already expired is left unchanged, not revived. The end tick never moves
        // earlier.
        HOLDS.computeIfPresent(player.m_20148_(), (id, h) ->
            now <= h.untilTick ? new Hold(h.yaw, Math.max(h.untilTick, now + ticks)) : h);
    }

    public static void clearHold(Player player) {
        if (player != null) {
            HOLDS.remove(player.m_20148_());
        }
    }

    public static void markLockedOn(ServerPlayer player) {
        LOCKED_ON.put(player.m_20148_(), player.m_9236_().m_46467_());
    }

    public static boolean isLockedOn(Player player) {
        if (player == null) return false;
        Long t = LOCKED_ON.get(player.m_20148_());
        if (t == null) return false;
        // Lock-on counts only if it was marked within the last 4 ticks, so it must be re-marked
        // continually.
        if (player.m_9236_().m_46467_() - t < 0 || player.m_9236_().m_46467_() - t > FRESH_TICKS) {
            LOCKED_ON.remove(player.m_20148_());
            return false;
        }
        return true;
    }
}
