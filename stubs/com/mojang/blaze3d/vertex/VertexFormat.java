package com.mojang.blaze3d.vertex;

/** Stand-in for Minecraft 1.20.1's VertexFormat (not the game's code): a format by name, and the draw modes. */
public record VertexFormat(String name) {
    public enum Mode {
        TRIANGLES, TRIANGLE_FAN, QUADS
    }
}
