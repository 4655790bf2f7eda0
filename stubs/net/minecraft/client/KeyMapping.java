package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.KeyConflictContext;

/**
 * Stand-in for Minecraft 1.20.1's KeyMapping with Forge's additions (not the game's code): a named
 * key binding that the keyboard sets down or up, once it is registered in the options.
 */
public class KeyMapping {
    private InputConstants.Key key;
    private boolean isDown;

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int code, String category) {
        // Name, conflict context and category are dropped here; Minecraft keeps them and registers
        // the name.
        this.key = type.m_84895_(code);
    }

    public KeyMapping(String name, int code, String category) {
        this(name, KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, code, category);
    }

    /** The keyboard: every registered mapping bound to this key goes down or up. */
    public static void m_90837_(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : Minecraft.m_91087_().f_91066_.f_92059_) {
            if (mapping.key.equals(key)) mapping.m_7249_(down);
        }
    }

    /** isDown */
    public boolean m_90857_() {
        return isDown;
    }

    /** setDown */
    public void m_7249_(boolean down) {
        isDown = down;
    }

    /** isUnbound */
    public boolean m_90862_() {
        return key.equals(InputConstants.UNKNOWN);
    }

    public InputConstants.Key getKey() {
        return key;
    }

    /** setKey */
    public void m_90848_(InputConstants.Key key) {
        this.key = key;
    }
}
