/*
 * Declares the lock-on and switch-target key mappings under one shared category, and registers
 * both with Forge on the client mod bus so players can remap them.
 */
package com.drarora.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Two keys the player can remap.
 */
@Mod.EventBusSubscriber(modid = "dmc5_lock_on", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class LockOnKeybinds {
    public static final String CATEGORY = "key.categories.dmc5_lock_on";

    /**
     * IN_GAME limits conflict checks to other in-game bindings, so sharing a key with a GUI-only
     * binding is allowed.
     */
    public static final KeyMapping LOCK_ON = new KeyMapping("key.dmc5_lock_on.lockon",
        KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, 340, CATEGORY);

    public static final KeyMapping SWITCH_TARGET = new KeyMapping("key.dmc5_lock_on.switchtarget",
        KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, 341, CATEGORY);

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        // A mapping that is never registered here is not polled by the game.
        event.register(LOCK_ON);
        event.register(SWITCH_TARGET);
    }
}
