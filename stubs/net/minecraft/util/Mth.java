package net.minecraft.util;

/** Stand-in for Minecraft 1.20.1's Mth (not the game's code): the maths helpers the mod calls, SRG names. */
public final class Mth {
    private Mth() {}

    /** atan2 */
    public static double m_14136_(double y, double x) {
        // Exact here; Minecraft's Mth.atan2 uses a lookup-table approximation.
        return Math.atan2(y, x);
    }

    /** wrapDegrees: into [-180, 180) */
    public static float m_14177_(float degrees) {
        float f = degrees % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    /** clamp (float) */
    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp (double) */
    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** lerp (double) */
    public static double m_14139_(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    /** lerp (float) */
    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }
}
