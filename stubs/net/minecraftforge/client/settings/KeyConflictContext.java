package net.minecraftforge.client.settings;

/** Stand-in for Forge 47's KeyConflictContext (not Forge's code). */
public enum KeyConflictContext {
    IN_GAME
}
