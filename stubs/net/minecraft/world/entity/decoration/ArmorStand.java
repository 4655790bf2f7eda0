package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft 1.20.1's ArmorStand (not the game's code). */
public class ArmorStand extends LivingEntity {
    public ArmorStand(Level level) {
        super(EntityType.ARMOR_STAND, level);
    }
}
