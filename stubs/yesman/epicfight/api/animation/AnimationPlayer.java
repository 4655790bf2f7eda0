package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

/** Stand-in for Epic Fight's AnimationPlayer (not Epic Fight's code): the animation a layer plays, until it ends. */
public class AnimationPlayer {
    private DynamicAnimation animation;
    private boolean end = true;

    public void play(DynamicAnimation animation) {
        this.animation = animation;
        this.end = false;
    }

    public void end() {
        end = true;
    }

    public boolean isEnd() {
        return end;
    }

    public AssetAccessor<? extends DynamicAnimation> getRealAnimation() {
        return animation;
    }
}
