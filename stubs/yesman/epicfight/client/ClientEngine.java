package yesman.epicfight.client;

import net.minecraft.client.Minecraft;

import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

/** Stand-in for Epic Fight's ClientEngine (not Epic Fight's code): the local player's patch and the control engine. */
public class ClientEngine {
    private static final ClientEngine INSTANCE = new ClientEngine();
    public final ControlEngine controlEngine = new ControlEngine();

    public static ClientEngine getInstance() {
        return INSTANCE;
    }

    public LocalPlayerPatch getPlayerPatch() {
        return EpicFightCapabilities.getEntityPatch(Minecraft.m_91087_().f_91074_, LocalPlayerPatch.class);
    }
}
