/*
 * Client-to-server message carrying a camera yaw and a key bitmask for the sending player. The
 * server handler stores both in InputFacingState, but only if there is a sender and the yaw is
 * finite.
 */
package com.drarora.network;

import com.drarora.common.InputFacingState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Carries the player's current camera yaw and held keys to the server, which writes them into
 * {@link InputFacingState}.
 */
public class CameraYawPacket {

    private final float yaw;
    private final int keys;

    public CameraYawPacket(float yaw, int keys) {
        this.yaw = yaw;
        this.keys = keys;
    }

    public static void encode(CameraYawPacket msg, FriendlyByteBuf buf) {
        buf.writeFloat(msg.yaw);
        // keys travels as one byte, so only its low 8 bits reach the server, and decode must read
        // it back with readByte in this same position.
        buf.writeByte(msg.keys);
    }

    public static CameraYawPacket decode(FriendlyByteBuf buf) {
        return new CameraYawPacket(buf.readFloat(), buf.readByte());
    }

    public static void handle(CameraYawPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // A NaN or infinite yaw discards the key bits as well, since both are stored only
            // together.
            if (player == null || !Float.isFinite(msg.yaw)) return;
            InputFacingState.setCameraYaw(player, msg.yaw);
            InputFacingState.setHeldKeys(player, msg.keys);
        });
        ctx.setPacketHandled(true);
    }
}
