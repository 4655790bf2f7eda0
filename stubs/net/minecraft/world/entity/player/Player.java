package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft 1.20.1's Player (not the game's code). */
public abstract class Player extends LivingEntity {
    protected Player(Level level, UUID uuid) {
        super(EntityType.PLAYER, level);
        // Minecraft takes the player's UUID from its GameProfile.
        m_20084_(uuid);
    }
}
