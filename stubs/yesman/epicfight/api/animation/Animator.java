package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.DynamicAnimation;

/** Stand-in for Epic Fight's Animator (not Epic Fight's code): one base layer. */
public class Animator {
    private final AnimationPlayer base = new AnimationPlayer();

    /** The player running the animation's layer; null asks for the base layer. */
    public AnimationPlayer getPlayerFor(DynamicAnimation animation) {
        return base;
    }

    public void playAnimation(DynamicAnimation animation) {
        base.play(animation);
    }
}
