package com.drarora.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.settings.KeyConflictContext;

/**
 * Two keys the player can remap.
 */
public class LockOnKeybinds {
    /**
     * Shared category key, so both mappings are listed together in the controls screen.
     */
    public static final String CATEGORY = "key.categories.dmc5_lock_on";

    /**
     * Key codes 340 and 341 are only defaults; the player can remap either key. IN_GAME means
     * neither key conflicts with keys used in GUI screens.
     */
    public static final KeyMapping LOCK_ON = new KeyMapping("key.dmc5_lock_on.lockon",
        KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, 340, CATEGORY);

    public static final KeyMapping SWITCH_TARGET = new KeyMapping("key.dmc5_lock_on.switchtarget",
        KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, 341, CATEGORY);
}
