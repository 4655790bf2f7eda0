package yesman.epicfight.client.input;

import net.minecraft.client.KeyMapping;

/** Stand-in for Epic Fight's EpicFightKeyMappings (not Epic Fight's code). */
public final class EpicFightKeyMappings {
    public static final KeyMapping DODGE = new KeyMapping("key.epicfight.dodge", 342, "key.epicfight.combat");

    private EpicFightKeyMappings() {}
}
