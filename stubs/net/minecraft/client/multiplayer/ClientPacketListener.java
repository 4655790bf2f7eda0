package net.minecraft.client.multiplayer;

/** Stand-in for Minecraft 1.20.1's ClientPacketListener (not the game's code): present while connected. */
public class ClientPacketListener {
}
