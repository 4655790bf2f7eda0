package com.dmc.invincible_dmc.utils.yamato;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Stand-in for Devil MineCraft's TargetTeleportUtils (not Devil MineCraft's code): the Trick moves the owner above the target. */
public final class TargetTeleportUtils {
    private TargetTeleportUtils() {}

    public static void ExecuteYamatoTricker(LivingEntityPatch<?> owner, Vec3 from, LivingEntity target, boolean fallFlying) {
        owner.getOriginal().m_6034_(target.m_20185_(), target.m_20186_() + target.m_20206_(), target.m_20189_());
    }
}
