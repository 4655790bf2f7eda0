package com.mojang.blaze3d.vertex;

/** Stand-in for Minecraft 1.20.1's DefaultVertexFormat (not the game's code). */
public final class DefaultVertexFormat {
    /** POSITION_TEX_COLOR */
    public static final VertexFormat f_85819_ = new VertexFormat("POSITION_TEX_COLOR");

    private DefaultVertexFormat() {}
}
