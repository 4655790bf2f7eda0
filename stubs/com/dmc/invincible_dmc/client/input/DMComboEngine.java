package com.dmc.invincible_dmc.client.input;

import com.dmc.invincible_dmc.client.input.judegementCut.JudgementCutController;

/** Stand-in for Devil MineCraft's DMComboEngine (not Devil MineCraft's code): the local player's combo executor. */
public final class DMComboEngine {
    public static final JudgementCutController JUDGEMENT_CUT = new JudgementCutController();
    private static final IComboExecutor LOCAL_PLAYER = () -> JUDGEMENT_CUT;

    private DMComboEngine() {}

    public static IComboExecutor getLocalPlayerDispatcher() {
        return LOCAL_PLAYER;
    }
}
