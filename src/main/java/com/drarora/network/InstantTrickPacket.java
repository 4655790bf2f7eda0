/*
 * Client request to move the sending player to a marked living target, identified only by entity
 * id. On the server thread the handler checks four things in order: that the sender exists, that
 * the id resolves to a LivingEntity passing m_6084_, that TrickMarkState reports it as marked for
 * this player, and that an Epic Fight ServerPlayerPatch is present. Only then is the move handed
 * to TrickTeleportGuard.
 */
package com.drarora.network;

import com.drarora.common.TrickMarkState;
import com.drarora.common.TrickTeleportGuard;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.NetworkEvent;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/** 瞬间移动请求：仅带目标实体 id，由服务端校验后执行。 */
public class InstantTrickPacket {
    private final int targetEntityId;

    public InstantTrickPacket(int targetEntityId) {
        this.targetEntityId = targetEntityId;
    }

    public static void encode(InstantTrickPacket msg, FriendlyByteBuf buf) {
        // This write must stay paired with the m_130242_ read in decode, because the id is the
        // only payload.
        buf.m_130130_(msg.targetEntityId);
    }

    public static InstantTrickPacket decode(FriendlyByteBuf buf) {
        return new InstantTrickPacket(buf.m_130242_());
    }

    public static void handle(InstantTrickPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer serverPlayer = ctx.getSender();
            if (serverPlayer == null) return;

            Entity targetEntity = serverPlayer.m_9236_().m_6815_(msg.targetEntityId);
            if (!(targetEntity instanceof LivingEntity target) || !target.m_6084_()) return;

            // 只允许对已标记的目标执行
            if (!TrickMarkState.isMarked(serverPlayer, target)) return;

            ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(
                    serverPlayer, ServerPlayerPatch.class);
            if (patch == null) return;

            // Whether and how the player moves is decided in TrickTeleportGuard; this handler only
            // gates the request.
            TrickTeleportGuard.teleportUnlessJudgementCutEnd(
                    patch, serverPlayer.m_20182_(), target, true);
        });
        ctx.setPacketHandled(true);
    }
}
