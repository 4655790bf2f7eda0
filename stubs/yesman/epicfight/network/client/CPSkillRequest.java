package yesman.epicfight.network.client;

import net.minecraft.network.FriendlyByteBuf;

/** Stand-in for Epic Fight's CPSkillRequest (not Epic Fight's code): a skill request and its argument buffer. */
public class CPSkillRequest {
    private final FriendlyByteBuf buffer;

    public CPSkillRequest(FriendlyByteBuf buffer) {
        this.buffer = buffer;
    }

    public FriendlyByteBuf getBuffer() {
        return buffer;
    }
}
