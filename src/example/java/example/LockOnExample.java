/*
 * Runs a scripted lock-on session and prints one status line after each phase. main loads the mod,
 * turns on debug logging, starts a singleplayer world and spawns three zombies and an armor stand
 * at fixed offsets. It then drives the LOCK_ON and SWITCH_TARGET keybinds through a fixed
 * sequence. step advances the client by the given number of ticks, then reads the client's locked
 * target and the server player's Epic Fight patch, so each line compares both sides at the same
 * moment.
 */
package example;

import com.drarora.DraroRa;
import com.drarora.client.LockOnHandler;
import com.drarora.client.LockOnKeybinds;
import com.drarora.common.InputFacingState;
import com.drarora.config.LockOnConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraftforge.fml.ModLoader;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * The host's part, and no more: loads the mod through the loader stand-in, opens a singleplayer
 * world with a few mobs, holds the lock-on key, switches target, releases, and teleports once.
 */
public final class LockOnExample {
    private static final Minecraft MC = Minecraft.m_91087_();

    public static void main(String[] args) throws Exception {
        ModLoader.load(DraroRa.class);
        // Switched on before any tick, so the mod's debug output covers the whole run.
        LockOnConfig.DEBUG_LOG.set(true);
        MC.startSingleplayer();
        MC.spawn(l -> new Mob(EntityType.ZOMBIE, l), 0, 0, 6);
        MC.spawn(l -> new Mob(EntityType.ZOMBIE, l), -4, 0, 4);
        MC.spawn(ArmorStand::new, 0, 0, 2);
        MC.spawn(l -> new Mob(EntityType.ZOMBIE, l), 0, 0, 30);

        LockOnKeybinds.LOCK_ON.m_7249_(true);
        step("hold LOCK_ON", 3);
        LockOnKeybinds.SWITCH_TARGET.m_7249_(true);
        step("press SWITCH_TARGET", 1);
        LockOnKeybinds.SWITCH_TARGET.m_7249_(false);
        step("keep holding", 4);
        LockOnKeybinds.LOCK_ON.m_7249_(false);
        step("release LOCK_ON", 1);
        // The player moves 20 blocks in a single step after the release. With debug logging on,
        // the mod reports this kind of one-tick jump as a teleport.
        MC.f_91074_.m_6034_(20, 0, 0);
        step("teleport 20 blocks", 1);
    }

    private static void step(String what, int ticks) {
        for (int i = 0; i < ticks; i++) MC.tick();
        ServerPlayer server = MC.m_91092_().player;
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(server, ServerPlayerPatch.class);
        // Body yaw is read from the client player and the rest from the server side. Model yaw
        // prints "off" whenever the patch is not using its model rotation.
        System.out.printf("%-20s locked=%-10s body yaw=%7.1f | server: model yaw=%s attack target=%s locked-on=%b%n",
                what, name(LockOnHandler.getLockedTarget()), MC.f_91074_.f_20883_,
                patch.useModelYRot ? String.format("%.1f", patch.getYRot()) : "off", name(patch.getTarget()),
                InputFacingState.isLockedOn(server));
    }

    private static String name(LivingEntity e) {
        // Null prints "none". Otherwise the text is "#", then the m_19879_ id, then the string
        // form of m_20182_.
        return e == null ? "none" : "#" + e.m_19879_() + e.m_20182_();
    }
}
