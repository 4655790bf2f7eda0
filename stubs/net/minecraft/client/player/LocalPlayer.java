package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft 1.20.1's LocalPlayer (not the game's code): the player on the client, with its input. */
public class LocalPlayer extends Player {
    /** input */
    public final Input f_108618_ = new Input();

    public LocalPlayer(Level level, UUID uuid) {
        super(level, uuid);
    }
}
