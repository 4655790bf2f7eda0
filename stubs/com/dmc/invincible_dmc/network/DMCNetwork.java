package com.dmc.invincible_dmc.network;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Devil MineCraft's DMCNetwork (not Devil MineCraft's code): keeps what it was sent. */
public final class DMCNetwork {
    public static final List<Object> SENT = new ArrayList<>();

    private DMCNetwork() {}

    public static void sendToServer(Object packet) {
        SENT.add(packet);
    }
}
