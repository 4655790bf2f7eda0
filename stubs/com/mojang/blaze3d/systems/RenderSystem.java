package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for Minecraft 1.20.1's RenderSystem (not the game's code, no GPU): it keeps the render
 * state the mod sets, so a run can read it; what was drawn is kept by BufferUploader.
 */
public final class RenderSystem {
    public static boolean blend;
    public static boolean cull = true;
    public static boolean depthTest = true;
    public static boolean depthMask = true;
    public static ShaderInstance shader;
    public static final ResourceLocation[] SHADER_TEXTURES = new ResourceLocation[12];

    private RenderSystem() {}

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    /**
     * Empty body here; Minecraft's defaultBlendFunc sets source alpha and one minus source alpha,
     * and this stub records nothing.
     */
    public static void defaultBlendFunc() {
    }

    public static void enableCull() {
        cull = true;
    }

    public static void disableCull() {
        cull = false;
    }

    public static void enableDepthTest() {
        depthTest = true;
    }

    public static void disableDepthTest() {
        depthTest = false;
    }

    public static void depthMask(boolean mask) {
        depthMask = mask;
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
        SHADER_TEXTURES[unit] = texture;
    }
}
