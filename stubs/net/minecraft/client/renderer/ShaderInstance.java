package net.minecraft.client.renderer;

/** Stand-in for Minecraft 1.20.1's ShaderInstance (not the game's code): a shader, by name. */
public record ShaderInstance(String name) {}
