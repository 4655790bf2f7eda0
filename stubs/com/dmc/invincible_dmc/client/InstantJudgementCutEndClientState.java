package com.dmc.invincible_dmc.client;

/** Stand-in for Devil MineCraft's InstantJudgementCutEndClientState (not Devil MineCraft's code). */
public final class InstantJudgementCutEndClientState {
    public static boolean learned;
    public static boolean enabled;

    private InstantJudgementCutEndClientState() {}

    public static boolean isLearned() {
        return learned;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
