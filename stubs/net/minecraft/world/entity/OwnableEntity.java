package net.minecraft.world.entity;

import java.util.UUID;

/** Stand-in for Minecraft 1.20.1's OwnableEntity (not the game's code): a tamed entity's owner. */
public interface OwnableEntity {
    /** getOwnerUUID */
    UUID m_21805_();
}
