package com.mojang.blaze3d.platform;

/** Stand-in for Minecraft 1.20.1's InputConstants (not the game's code): key codes as keys. */
public final class InputConstants {
    public static final Key UNKNOWN = new Key(Type.KEYSYM, -1);

    private InputConstants() {}

    public enum Type {
        KEYSYM, MOUSE;

        /** getOrCreate */
        public Key m_84895_(int code) {
            return new Key(this, code);
        }
    }

    public record Key(Type type, int value) {}
}
