package com.dmc.invincible_dmc.network.client;

/** Stand-in for Devil MineCraft's CPSummonedSword (not Devil MineCraft's code): a summoned sword request by type. */
public record CPSummonedSword(SwordType type) {
    public enum SwordType {
        SHOOT, TRICK
    }
}
