package yesman.epicfight.api.client.input;

/** Stand-in for Epic Fight's MovementDirection (not Epic Fight's code): +1 forward / left, -1 back / right. */
public record MovementDirection(int vertical, int horizontal) {}
