/*
 * Syncs lock-on state from the client to the server. A locked message pins the Epic Fight model
 * yaw, picks the attack target from the entity id and records free-lock facing in
 * InputFacingState; an unlocked message reverses all of it. A negative target id means a free lock
 * with no entity, and the sent yaw is then kept as the facing.
 */
package com.drarora.network;

import com.drarora.common.InputFacingState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraftforge.network.NetworkEvent;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class LockOnSyncPacket {
    /**
     * When this is false the lock was released, and handle ignores yaw and the target id.
     */
    private final boolean locked;
    private final float yaw;
    private final int targetEntityId;
    // 若为 true 表示这是真实锁定。
    private final boolean realLock;

    /**
     * This constructor defaults realLock to false, so a lock sent this way never calls
     * markLockedOn.
     */
    public LockOnSyncPacket(boolean locked, float yaw, int targetEntityId) {
        this(locked, yaw, targetEntityId, false);
    }

    public LockOnSyncPacket(boolean locked, float yaw, int targetEntityId, boolean realLock) {
        this.locked = locked;
        this.yaw = yaw;
        this.targetEntityId = targetEntityId;
        this.realLock = realLock;
    }

    public static void encode(LockOnSyncPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.locked);
        buf.writeFloat(msg.yaw);
        buf.m_130130_(msg.targetEntityId);
        buf.writeBoolean(msg.realLock);
    }

    public static LockOnSyncPacket decode(FriendlyByteBuf buf) {
        // The read order must match encode: boolean, float, id, boolean.
        return new LockOnSyncPacket(buf.readBoolean(), buf.readFloat(), buf.m_130242_(), buf.readBoolean());
    }

    public static void handle(LockOnSyncPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer serverPlayer = ctx.getSender();
            if (serverPlayer == null) return;

            ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(
                    serverPlayer, ServerPlayerPatch.class);
            if (patch == null) return;

            if (msg.locked) {
                patch.setModelYRot(msg.yaw, true);
                // A locked message with realLock false leaves any earlier locked-on mark
                // untouched; only the unlock branch clears it.
                if (msg.realLock) InputFacingState.markLockedOn(serverPlayer);
                // 自由锁(targetId<0)：在服务端记下朝向。
                if (msg.targetEntityId < 0) {
                    InputFacingState.set(serverPlayer, msg.yaw);
                }
                // 有效目标锁(targetId>=0)：清掉自由态。
                else {
                    InputFacingState.clear(serverPlayer);
                }

                // This lookup runs for free locks too, so whatever the id resolves to decides the
                // target: anything other than a LivingEntity that is not an ArmorStand leaves the
                // patch with no attack target.
                Entity target = serverPlayer.m_9236_().m_6815_(msg.targetEntityId);
                if (target instanceof LivingEntity livingTarget &&
                        !(target instanceof ArmorStand)) {
                    patch.setAttackTarget(livingTarget);
                } else {
                    patch.setAttackTarget(null);
                }
            } else {
                patch.disableModelYRot(true);
                patch.setAttackTarget(null);
                InputFacingState.clear(serverPlayer);
                InputFacingState.clearLockedOn(serverPlayer);
            }
        });
        ctx.setPacketHandled(true);
    }
}
