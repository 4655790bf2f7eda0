package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/** Stand-in for Minecraft 1.20.1's Camera (not the game's code): a first-person camera on an entity's eyes. */
public class Camera {
    private Entity entity;

    public void setup(Entity entity) {
        this.entity = entity;
    }

    /** getYRot */
    public float m_90590_() {
        return entity == null ? 0.0F : entity.m_146908_();
    }

    /** getPosition */
    public Vec3 m_90583_() {
        // Current eye position, not interpolated by partial tick as Minecraft's camera does.
        return entity == null ? Vec3.ZERO : entity.m_146892_();
    }

    /** rotation */
    public Quaternionf m_253121_() {
        float xRot = entity == null ? 0.0F : entity.m_146909_();
        return new Quaternionf().rotationYXZ((float) Math.toRadians(-m_90590_()), (float) Math.toRadians(xRot), 0.0F);
    }
}
