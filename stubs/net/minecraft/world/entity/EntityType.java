package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** Stand-in for Minecraft 1.20.1's EntityType (not the game's code): registered under its id on creation. */
public class EntityType<T extends Entity> {
    public static final EntityType<Entity> PLAYER = new EntityType<>("minecraft:player");
    public static final EntityType<Entity> ARMOR_STAND = new EntityType<>("minecraft:armor_stand");
    public static final EntityType<Entity> ZOMBIE = new EntityType<>("minecraft:zombie");

    public EntityType(String id) {
        // Minecraft's EntityType constructor does not register the type; registration goes through
        // Forge's registry events.
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation(id), this);
    }
}
