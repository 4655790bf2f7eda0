package net.minecraft.client;

/** Stand-in for Minecraft 1.20.1's Options (not the game's code): the movement keys and the registered key list. */
public class Options {
    /** keyUp, keyLeft, keyDown, keyRight, keyJump, keyShift (default W, A, S, D, Space, Left Shift) */
    public final KeyMapping f_92085_ = new KeyMapping("key.forward", 87, "key.categories.movement");
    public final KeyMapping f_92086_ = new KeyMapping("key.left", 65, "key.categories.movement");
    public final KeyMapping f_92087_ = new KeyMapping("key.back", 83, "key.categories.movement");
    public final KeyMapping f_92088_ = new KeyMapping("key.right", 68, "key.categories.movement");
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", 32, "key.categories.movement");
    public final KeyMapping f_92090_ = new KeyMapping("key.sneak", 340, "key.categories.movement");
    /** keyMappings: every mapping the game knows, shown in the controls screen */
    public KeyMapping[] f_92059_ = {f_92085_, f_92086_, f_92087_, f_92088_, f_92089_, f_92090_};
}
