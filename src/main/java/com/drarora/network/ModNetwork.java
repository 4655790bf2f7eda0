/*
 * Creates the mod's single SimpleChannel and registers its three messages on it.
 */
package com.drarora.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class ModNetwork {
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Both acceptors demand the exact string "1", so a client and a server with different
     * PROTOCOL_VERSION values refuse each other.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("dmc5_lock_on", "main"),
            () -> PROTOCOL_VERSION,
            version -> PROTOCOL_VERSION.equals(version),
            version -> PROTOCOL_VERSION.equals(version)
    );

    /**
     * Each registerMessage call takes the next value, so LockOnSyncPacket gets 0, CameraYawPacket
     * 1 and InstantTrickPacket 2, and both sides must register in this order.
     */
    private static int id = 0;

    public static void register() {
        CHANNEL.registerMessage(id++, LockOnSyncPacket.class, LockOnSyncPacket::encode, LockOnSyncPacket::decode, LockOnSyncPacket::handle);
        CHANNEL.registerMessage(id++, CameraYawPacket.class, CameraYawPacket::encode, CameraYawPacket::decode, CameraYawPacket::handle);
        CHANNEL.registerMessage(id++, InstantTrickPacket.class, InstantTrickPacket::encode, InstantTrickPacket::decode, InstantTrickPacket::handle);
    }
}
