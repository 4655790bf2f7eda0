package yesman.epicfight.skill;

/** Stand-in for Epic Fight's SkillSlots (not Epic Fight's code). */
public enum SkillSlots {
    DODGE
}
