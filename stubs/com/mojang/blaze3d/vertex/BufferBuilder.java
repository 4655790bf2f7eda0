package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Stand-in for Minecraft 1.20.1's BufferBuilder (not the game's code): keeps each vertex as
 * {x, y, z, u, v, r, g, b, a}, the position transformed by the given matrix.
 */
public class BufferBuilder {
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private List<float[]> vertices = new ArrayList<>();
    private float[] current;

    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        // Never throws when a build is already under way, unlike Minecraft, which throws "Already
        // building!".
        this.mode = mode;
        this.format = format;
        vertices = new ArrayList<>();
    }

    /** vertex */
    public BufferBuilder m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector3f p = matrix.transformPosition(x, y, z, new Vector3f());
        current = new float[] {p.x, p.y, p.z, 0, 0, 1, 1, 1, 1};
        return this;
    }

    /** uv */
    public BufferBuilder m_7421_(float u, float v) {
        current[3] = u;
        current[4] = v;
        return this;
    }

    /** color */
    public BufferBuilder m_85950_(float r, float g, float b, float a) {
        current[5] = r;
        current[6] = g;
        current[7] = b;
        current[8] = a;
        return this;
    }

    /** endVertex */
    public void m_5752_() {
        vertices.add(current);
    }

    /** end */
    public RenderedBuffer m_231175_() {
        return new RenderedBuffer(mode, format, List.copyOf(vertices));
    }

    public record RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, List<float[]> vertices) {}
}
