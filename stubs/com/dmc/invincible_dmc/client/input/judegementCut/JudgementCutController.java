package com.dmc.invincible_dmc.client.input.judegementCut;

import com.dmc.invincible_dmc.client.input.IComboExecutor;

/** Stand-in for Devil MineCraft's Judgement Cut controller (not Devil MineCraft's code): counts its restarts. */
public class JudgementCutController {
    public int restarts;

    public void restartChargingAndResetChain(IComboExecutor executor) {
        restarts++;
    }
}
