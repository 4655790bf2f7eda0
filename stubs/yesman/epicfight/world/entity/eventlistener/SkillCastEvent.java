package yesman.epicfight.world.entity.eventlistener;

import net.minecraft.network.FriendlyByteBuf;

import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** Stand-in for Epic Fight's SkillCastEvent (not Epic Fight's code): a cast that a listener may cancel. */
public class SkillCastEvent {
    private boolean canceled;

    /**
     * The stub drops all three arguments, unlike Epic Fight's event, which keeps them for
     * listeners.
     */
    public SkillCastEvent(PlayerPatch<?> executor, SkillContainer container, FriendlyByteBuf args) {
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
