package yesman.epicfight.client.events.engine;

/** Stand-in for Epic Fight's ControlEngine (not Epic Fight's code): its pending mover press. */
public class ControlEngine {
    private boolean moverPressToggle;
    private int moverPressCounter;
}
