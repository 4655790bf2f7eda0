package net.minecraftforge.eventbus.api;

/** Stand-in for Forge 47's EventPriority (not Forge's code): handlers run from HIGHEST to LOWEST. */
public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
