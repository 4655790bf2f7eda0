package com.dmc.invincible_dmc.entity.doppelganger;

/** Stand-in for Devil MineCraft's combo event (not Devil MineCraft's code): a move and the keys held with it. */
public record DoppelgangerComboEvent(Type type, boolean holdingUp, boolean holdingDown, boolean holdingLeft,
                                     boolean holdingRight) {
    public enum Type {
        ATTACK, DODGE, PROVOCATION
    }
}
