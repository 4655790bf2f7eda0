package com.dmc.invincible_dmc.client.input;

import java.util.function.Supplier;

/**
 * A test frame named as Devil MineCraft's combo sampler: a handler run through captureEvent has
 * the Devil MineCraft caller that a woven call from its code would have.
 */
public final class ComboInputSampler {
    private ComboInputSampler() {}

    /**
     * Only the calling frame matters: read runs at once and its value is returned unchanged.
     */
    public static <T> T captureEvent(Supplier<T> read) {
        return read.get();
    }
}
