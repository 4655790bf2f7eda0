package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.EntityState;

/**
 * Stand-in for Epic Fight's LivingEntityPatch (not Epic Fight's code): the entity's animator, its
 * attack target and its model yaw, which stands in for the body's yaw while it is set.
 */
public class LivingEntityPatch<T extends LivingEntity> {
    protected final T original;
    private final Animator animator = new Animator();
    private LivingEntity attackTarget;
    private float modelYRot;
    public boolean useModelYRot;

    public LivingEntityPatch(T original) {
        this.original = original;
    }

    public T getOriginal() {
        return original;
    }

    public Animator getAnimator() {
        return animator;
    }

    /** In action while an action animation plays on the base layer. */
    public EntityState getEntityState() {
        var player = animator.getPlayerFor(null);
        return new EntityState(!player.isEnd() && player.getRealAnimation().get() instanceof ActionAnimation);
    }

    public LivingEntity getTarget() {
        return attackTarget;
    }

    public void setAttackTarget(LivingEntity target) {
        attackTarget = target;
    }

    public float getYRot() {
        return useModelYRot ? modelYRot : original.f_20883_;
    }

    /**
     * sendPacket is ignored here, so nothing is synced. Epic Fight's patch can send the new yaw
     * over the network.
     */
    public void setModelYRot(float yaw, boolean sendPacket) {
        modelYRot = yaw;
        useModelYRot = true;
    }

    public void disableModelYRot(boolean sendPacket) {
        useModelYRot = false;
    }
}
