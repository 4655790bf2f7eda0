package net.minecraft.client.player;

import net.minecraft.client.Options;

/** Stand-in for Minecraft 1.20.1's Input / KeyboardInput (not the game's code): this tick's movement keys. */
public class Input {
    /** up, down, left, right, jumping, shiftKeyDown */
    public boolean f_108568_, f_108569_, f_108570_, f_108571_, f_108572_, f_108573_;

    /** Reads the keys, as KeyboardInput does each tick. */
    public void tick(Options o) {
        f_108568_ = o.f_92085_.m_90857_();
        f_108569_ = o.f_92087_.m_90857_();
        f_108570_ = o.f_92086_.m_90857_();
        f_108571_ = o.f_92088_.m_90857_();
        f_108572_ = o.f_92089_.m_90857_();
        f_108573_ = o.f_92090_.m_90857_();
    }
}
