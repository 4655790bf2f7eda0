package net.minecraft.client.server;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft 1.20.1's IntegratedServer (not the game's code): the singleplayer server's level and player. */
public class IntegratedServer {
    public final Level level = new Level(false);
    public ServerPlayer player;
}
