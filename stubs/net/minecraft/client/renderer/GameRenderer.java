package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

/** Stand-in for Minecraft 1.20.1's GameRenderer (not the game's code): the main camera and the shaders. */
public class GameRenderer {
    private static final ShaderInstance POSITION_TEX_COLOR = new ShaderInstance("position_tex_color");
    private final Camera mainCamera = new Camera();

    /** getMainCamera */
    public Camera m_109153_() {
        return mainCamera;
    }

    /** getPositionTexColorShader */
    public static ShaderInstance m_172820_() {
        return POSITION_TEX_COLOR;
    }
}
