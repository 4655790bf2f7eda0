package net.minecraftforge.registries;

import net.minecraft.world.entity.EntityType;

/** Stand-in for Forge 47's ForgeRegistries (not Forge's code). */
public final class ForgeRegistries {
    public static final ForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>();

    private ForgeRegistries() {}
}
