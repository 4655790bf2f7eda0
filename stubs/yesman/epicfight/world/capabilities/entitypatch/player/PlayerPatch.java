package yesman.epicfight.world.capabilities.entitypatch.player;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.entity.player.Player;

import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Stand-in for Epic Fight's PlayerPatch (not Epic Fight's code): a skill container per slot, and the mode. */
public class PlayerPatch<T extends Player> extends LivingEntityPatch<T> {
    private final Map<SkillSlots, SkillContainer> skills = new EnumMap<>(SkillSlots.class);
    public boolean epicFightMode = true;

    public PlayerPatch(T original) {
        super(original);
    }

    public SkillContainer getSkill(SkillSlots slot) {
        return skills.computeIfAbsent(slot, s -> new SkillContainer(this));
    }

    public boolean isEpicFightMode() {
        return epicFightMode;
    }
}
