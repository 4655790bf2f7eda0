/*
 * Server handler for a body yaw sent by the client. On the server thread it writes the yaw through
 * m_5618_ and into f_20884_ for the sending player, and ignores packets that have no sender.
 */
package com.drarora.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S：客户端把全局 yaw 发给服务端，同步玩家自己的身体朝向。
 */
public class SetLockYawPacket {
    private final float yaw;

    public SetLockYawPacket(float yaw) {
        this.yaw = yaw;
    }

    public static void encode(SetLockYawPacket msg, FriendlyByteBuf buf) {
        buf.writeFloat(msg.yaw);
    }

    public static SetLockYawPacket decode(FriendlyByteBuf buf) {
        return new SetLockYawPacket(buf.readFloat());
    }

    /**
     * enqueueWork defers the entity writes to the server thread, while setPacketHandled runs
     * immediately on the network thread.
     */
    public static void handle(SetLockYawPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            // 设置玩家身体的全局朝向（当前值与上一帧值）。
            player.m_5618_(msg.yaw);
            player.f_20884_ = msg.yaw;
        });
        ctx.setPacketHandled(true);
    }
}
