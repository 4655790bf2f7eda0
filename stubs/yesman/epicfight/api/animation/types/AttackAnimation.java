package yesman.epicfight.api.animation.types;

/** Stand-in for Epic Fight's AttackAnimation (not Epic Fight's code). */
public class AttackAnimation extends ActionAnimation {
    public AttackAnimation(String registryName) {
        super(registryName);
    }
}
