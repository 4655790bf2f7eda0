package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Forge 47's NetworkEvent (not Forge's code): the context a packet handler gets. */
public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** Runs the work on the receiving thread: the integrated server runs it at once. */
        public void enqueueWork(Runnable work) {
            // Forge hands the work to the main thread unless it is already on it, and returns a
            // future.
            work.run();
        }

        public ServerPlayer getSender() {
            return sender;
        }

        public void setPacketHandled(boolean handled) {
            packetHandled = handled;
        }
    }
}
