// Stand-in for Forge's net.minecraftforge.network.simple.SimpleChannel: messages are encoded into a FriendlyByteBuf
// (index, then the message's own bytes), decoded back and handed to the registered handler on the other side of this
// one-JVM game, with a NetworkEvent.Context (sender = the server player for client-to-server, null on the client).
package net.minecraftforge.network.simple;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class SimpleChannel {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleChannel.class);

    /** One record per message that travelled a channel (host printout). */
    public record Sent(ResourceLocation channel, NetworkDirection direction, String target, Object message, int bytes) {
    }

    public static final List<Sent> SENT = new ArrayList<>();
    /** Which server player is the local client's; by default the first player of the server's player list. */
    public static Predicate<ServerPlayer> isLocalClientPlayer = p -> {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        List<ServerPlayer> players = server == null ? List.of() : server.m_6846_().m_11314_();
        return !players.isEmpty() && players.get(0) == p;
    };

    private static final class Codec<M> {
        int index;
        Class<M> type;
        Optional<NetworkDirection> direction = Optional.empty();
        BiConsumer<M, FriendlyByteBuf> encoder;
        Function<FriendlyByteBuf, M> decoder;
        BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;
    }

    private final ResourceLocation name;
    private final Map<Integer, Codec<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Codec<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation getName() {
        return name;
    }

    /** Stub machinery: the registered message classes, so the host can show them. */
    public java.util.Set<Class<?>> messageTypes() {
        return byType.keySet();
    }

    private <M> void add(Codec<M> codec) {
        if (byIndex.containsKey(codec.index)) throw new IllegalArgumentException("Duplicate message index " + codec.index + " on " + name);
        byIndex.put(codec.index, codec);
        byType.put(codec.type, codec);
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        registerMessage(index, messageType, encoder, decoder, messageConsumer, Optional.empty());
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer,
                                    Optional<NetworkDirection> networkDirection) {
        Codec<M> c = new Codec<>();
        c.index = index;
        c.type = messageType;
        c.encoder = encoder;
        c.decoder = decoder;
        c.consumer = messageConsumer;
        c.direction = networkDirection;
        add(c);
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id) {
        return new MessageBuilder<>(this, type, id, Optional.empty());
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, Optional.of(direction));
    }

    /** Client to server: the sender is the local client's server player. */
    public <M> void sendToServer(M message) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) throw new IllegalStateException("No server to send " + message + " to");
        ServerPlayer sender = server.m_6846_().m_11314_().stream().filter(isLocalClientPlayer).findFirst().orElse(null);
        if (sender == null) throw new IllegalStateException("No connected player to send " + message + " as");
        deliver(message, NetworkDirection.PLAY_TO_SERVER, sender, "server");
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (target.getDirection() == NetworkDirection.PLAY_TO_SERVER) {
            sendToServer(message);
            return;
        }
        // Forge encodes the message for each target player's connection, but here it is delivered
        // once, with a null sender, only if the local client is among the targets; otherwise it is
        // only recorded with zero bytes and never encoded or handled.
        boolean reaches = false;
        for (ServerPlayer p : target.players()) reaches |= isLocalClientPlayer.test(p);
        if (reaches) deliver(message, NetworkDirection.PLAY_TO_CLIENT, null, target.name);
        else SENT.add(new Sent(name, NetworkDirection.PLAY_TO_CLIENT, target.name + " (no client)", message, 0));
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender, String target) {
        Codec<M> out = (Codec<M>) byType.get(message.getClass());
        if (out == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130130_(out.index);
        if (out.encoder != null) out.encoder.accept(message, buf);
        byte[] bytes = buf.toByteArray();
        SENT.add(new Sent(name, direction, target, message, bytes.length));
        buf = new FriendlyByteBuf(bytes);
        Codec<Object> in = (Codec<Object>) byIndex.get(buf.m_130242_());
        if (in.direction.isPresent() && in.direction.get() != direction) {
            LOGGER.error("Received invalid message {} on channel {} (direction {})", in.type.getName(), name, direction);
            return;
        }
        Object decoded = in.decoder.apply(buf);
        NetworkEvent.Context ctx = new NetworkEvent.Context(direction, sender);
        if (in.consumer != null) in.consumer.accept(decoded, () -> ctx);
    }

    public static final class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Codec<M> codec = new Codec<>();

        MessageBuilder(SimpleChannel channel, Class<M> type, int id, Optional<NetworkDirection> direction) {
            this.channel = channel;
            codec.type = type;
            codec.index = id;
            codec.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            codec.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            codec.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            codec.consumer = (msg, ctx) -> {
                // Context.enqueueWork in this stub runs the handler at once on the calling thread,
                // whereas Forge defers it to the main thread of the receiving side.
                ctx.get().enqueueWork(() -> consumer.accept(msg, ctx));
                ctx.get().setPacketHandled(true);
            };
            return this;
        }

        public void add() {
            channel.add(codec);
        }
    }
}
