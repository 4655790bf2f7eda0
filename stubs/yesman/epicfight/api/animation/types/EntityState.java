package yesman.epicfight.api.animation.types;

/** Stand-in for Epic Fight's EntityState (not Epic Fight's code): whether the entity is in an action. */
public record EntityState(boolean inaction) {}
