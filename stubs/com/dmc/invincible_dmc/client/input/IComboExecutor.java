package com.dmc.invincible_dmc.client.input;

import com.dmc.invincible_dmc.client.input.judegementCut.JudgementCutController;

/** Stand-in for Devil MineCraft's IComboExecutor (not Devil MineCraft's code). */
public interface IComboExecutor {
    JudgementCutController getJudgementCutController();
}
