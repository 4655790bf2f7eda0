package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft 1.20.1's BufferUploader (not the game's code, no GPU): keeps every draw and its texture. */
public final class BufferUploader {
    public static final List<Draw> DRAWN = new ArrayList<>();

    private BufferUploader() {}

    /** drawWithShader */
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        DRAWN.add(new Draw(buffer, RenderSystem.SHADER_TEXTURES[0]));
    }

    public record Draw(BufferBuilder.RenderedBuffer buffer, ResourceLocation texture) {}
}
