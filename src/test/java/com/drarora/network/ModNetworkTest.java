/*
 * Round-trips one packet of each of three types through ModNetwork.CHANNEL after register(). The
 * first byte of each encoded buffer must equal the packet's index in the list (0, 1, 2), decoding
 * must consume every byte, and every declared field must equal the original's when read by
 * reflection. A SetLockYawPacket, which is not among the three, must make encode throw
 * IllegalArgumentException.
 */
package com.drarora.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.Test;

class ModNetworkTest {

    @Test
    void theThreePacketsComeBackFromTheWireInRegistrationOrder() throws Exception {
        ModNetwork.register();
        // Values such as -123.5F, 300 and 70000 do not fit in one byte, so an encoding that
        // truncated them would fail the field comparison.
        List<Object> sent = List.of(new LockOnSyncPacket(true, -123.5F, 300, true), new CameraYawPacket(42.25F, 9),
                new InstantTrickPacket(70000));
        for (int index = 0; index < sent.size(); index++) {
            FriendlyByteBuf wire = ModNetwork.CHANNEL.encode(sent.get(index));
            assertEquals(index, wire.getByte(0));
            Object back = ModNetwork.CHANNEL.decode(wire);
            assertEquals(0, wire.readableBytes());
            for (Field f : back.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                assertEquals(f.get(sent.get(index)), f.get(back), f.getName());
            }
        }
        assertThrows(IllegalArgumentException.class, () -> ModNetwork.CHANNEL.encode(new SetLockYawPacket(1F)));
    }
}
