package com.drarora.client;

import com.drarora.DraroRa;
import com.drarora.common.InputFacingState;
import com.drarora.network.CameraYawPacket;
import com.drarora.network.ModNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Reports the local camera yaw and the held movement keys to the server.
 *
 * An update is sent when the keys change, when the yaw moves by at least
 * MIN_CHANGE_DEGREES, or after KEEP_ALIVE_TICKS ticks without a send.
 */
@Mod.EventBusSubscriber(modid = DraroRa.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class CameraYawSync {

    /** Minimum yaw change (degrees) before an update is (re-)sent. */
    private static final float MIN_CHANGE_DEGREES = 0.25F;
    /** Ticks after which an update is resent even when nothing changed. */
    private static final int KEEP_ALIVE_TICKS = 20;

    /**
     * Yaw and keys of the last packet sent; the next send compares against these.
     */
    private static float lastSentYaw;
    private static int lastSentKeys;
    /**
     * Starts at the keep-alive limit so the first tick with a player sends at once.
     */
    private static int ticksSinceSend = KEEP_ALIVE_TICKS;

    private CameraYawSync() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, at the end, so input and camera are already updated for this tick.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.m_91403_() == null) {
            ticksSinceSend = KEEP_ALIVE_TICKS; // force a send as soon as a player is connected again
            return;
        }

        // The camera yaw, not the player's body yaw, is what gets reported.
        float yaw = mc.f_91063_.m_109153_().m_90590_();
        int keys = heldKeys(mc.f_91066_);

        ticksSinceSend++;
        // Wrapped difference so crossing the seam counts as a small change: 179 to -179 is 2
        // degrees, not 358.
        if (ticksSinceSend >= KEEP_ALIVE_TICKS
                || keys != lastSentKeys
                || Math.abs(Mth.m_14177_(yaw - lastSentYaw)) >= MIN_CHANGE_DEGREES) {
            ModNetwork.CHANNEL.sendToServer(new CameraYawPacket(yaw, keys));
            lastSentYaw = yaw;
            lastSentKeys = keys;
            // Any send, including a keep-alive, restarts the twenty-tick count.
            ticksSinceSend = 0;
        }
    }

    private static int heldKeys(Options options) {
        int keys = 0;
        if (options.f_92085_.m_90857_()) keys |= InputFacingState.KEY_UP;
        if (options.f_92087_.m_90857_()) keys |= InputFacingState.KEY_DOWN;
        if (options.f_92086_.m_90857_()) keys |= InputFacingState.KEY_LEFT;
        if (options.f_92088_.m_90857_()) keys |= InputFacingState.KEY_RIGHT;
        return keys;
    }
}
