package yesman.epicfight.skill;

import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** Stand-in for Epic Fight's SkillContainer (not Epic Fight's code): a slot's skill, and the cast requests it sent. */
public class SkillContainer {
    private final PlayerPatch<?> executor;
    private Skill skill;
    public int castRequests;

    public SkillContainer(PlayerPatch<?> executor) {
        this.executor = executor;
    }

    public PlayerPatch<?> getExecutor() {
        return executor;
    }

    public Skill getSkill() {
        return skill;
    }

    public void setSkill(Skill skill) {
        this.skill = skill;
    }

    public boolean isEmpty() {
        return skill == null;
    }

    /**
     * This stub only counts the call. Epic Fight's container sends a cast request to the server.
     */
    public void sendCastRequest(LocalPlayerPatch executor, ControlEngine controlEngine) {
        castRequests++;
    }
}
