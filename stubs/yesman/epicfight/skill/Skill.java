package yesman.epicfight.skill;

/** Stand-in for Epic Fight's Skill (not Epic Fight's code). */
public class Skill {
}
