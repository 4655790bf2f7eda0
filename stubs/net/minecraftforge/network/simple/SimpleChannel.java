package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

/**
 * Stand-in for Forge 47's SimpleChannel (not Forge's code): messages registered by index; a message
 * sent to the server is encoded behind its index byte, decoded and handled on the integrated server
 * with the local player's ServerPlayer as sender, as singleplayer does.
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final List<Message<?>> messages = new ArrayList<>();

    public SimpleChannel(ResourceLocation name, String version, Predicate<String> clientAccepted,
            Predicate<String> serverAccepted) {
        // Forge makes no such check when building a channel and compares versions only with the
        // other side on connecting.
        if (!clientAccepted.test(version) || !serverAccepted.test(version)) {
            throw new IllegalStateException("channel " + name + " refuses its own version " + version);
        }
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        // Forge does not require indexes to be registered in order from zero.
        if (index != messages.size()) throw new IllegalArgumentException("index " + index + " out of order on " + name);
        messages.add(new Message<>(type, encoder, decoder, handler));
    }

    public void sendToServer(Object message) {
        NetworkEvent.Context context = new NetworkEvent.Context(Minecraft.m_91087_().m_91092_().player);
        // This stub handles the message at once on the calling thread, while Forge sends it
        // through the connection.
        handle(decode(encode(message)), context);
    }

    /** The message as it goes on the wire: its index byte, then its encoder's fields. */
    @SuppressWarnings("unchecked")
    public <M> FriendlyByteBuf encode(M message) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).type == message.getClass()) {
                FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
                buf.writeByte(i);
                ((Message<M>) messages.get(i)).encoder.accept(message, buf);
                return buf;
            }
        }
        throw new IllegalArgumentException("not registered on " + name + ": " + message.getClass().getName());
    }

    public Object decode(FriendlyByteBuf buf) {
        return messages.get(buf.readUnsignedByte()).decoder.apply(buf);
    }

    @SuppressWarnings("unchecked")
    private <M> void handle(M message, NetworkEvent.Context context) {
        for (Message<?> m : messages) {
            if (m.type == message.getClass()) ((Message<M>) m).handler.accept(message, () -> context);
        }
    }

    private record Message<M>(Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}
}
