package net.minecraft.world.item;

/** Stand-in for Minecraft 1.20.1's Item (not the game's code). */
public class Item {
}
