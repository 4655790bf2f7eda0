package net.minecraftforge.client.event;

import net.minecraft.world.entity.player.Player;

/** Stand-in for Forge 47's RenderPlayerEvent (not Forge's code): before and after a player is drawn. */
public abstract class RenderPlayerEvent {
    private final Player player;

    protected RenderPlayerEvent(Player player) {
        this.player = player;
    }

    public Player getEntity() {
        return player;
    }

    public static class Pre extends RenderPlayerEvent {
        public Pre(Player player) {
            super(player);
        }
    }

    public static class Post extends RenderPlayerEvent {
        public Post(Player player) {
            super(player);
        }
    }
}
