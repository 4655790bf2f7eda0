package yesman.epicfight.api.animation.types;

/** Stand-in for Epic Fight's ActionAnimation (not Epic Fight's code): an animation that puts its entity in action. */
public class ActionAnimation extends DynamicAnimation {
    public ActionAnimation(String registryName) {
        super(registryName);
    }
}
