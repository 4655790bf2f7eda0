package net.minecraftforge.api.distmarker;

/** Stand-in for Forge 47's Dist (not Forge's code): the physical side. */
public enum Dist {
    CLIENT, DEDICATED_SERVER
}
