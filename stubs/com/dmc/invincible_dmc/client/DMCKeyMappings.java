package com.dmc.invincible_dmc.client;

import net.minecraft.client.KeyMapping;

/** Stand-in for Devil MineCraft's DMCKeyMappings (not Devil MineCraft's code): melee attack, style, dodge. */
public final class DMCKeyMappings {
    public static final KeyMapping KEY1 = new KeyMapping("key.invincible_dmc.melee", 82, "key.categories.invincible_dmc");
    public static final KeyMapping KEY3 = new KeyMapping("key.invincible_dmc.style", 70, "key.categories.invincible_dmc");
    public static final KeyMapping DMC_DODGE = new KeyMapping("key.invincible_dmc.dodge", 67, "key.categories.invincible_dmc");

    private DMCKeyMappings() {}
}
