package net.minecraftforge.fml.config;

/** Stand-in for Forge 47's ModConfig (not Forge's code): the config types. */
public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER
    }
}
