// Stand-in for Forge's net.minecraftforge.network.PacketDistributor: who a message goes to (server players, or the server).
package net.minecraftforge.network;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.server.ServerLifecycleHooks;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>("player", NetworkDirection.PLAY_TO_CLIENT,
            p -> List.of(p));
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>("server", NetworkDirection.PLAY_TO_SERVER,
            v -> List.of());
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>("all", NetworkDirection.PLAY_TO_CLIENT,
            v -> new ArrayList<>(players()));
    /** Players tracking the entity: here every player in the entity's level other than the entity itself. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>("tracking_entity", NetworkDirection.PLAY_TO_CLIENT,
            e -> players().stream().filter(p -> p != e && p.m_9236_() == e.m_9236_()).toList());
    /**
     * As in TRACKING_ENTITY, tracking here means any player in the entity's level, not Forge's
     * chunk tracking, and the entity itself is included when it is one of the server's players.
     */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>("tracking_entity_and_self", NetworkDirection.PLAY_TO_CLIENT,
            e -> players().stream().filter(p -> p == e || p.m_9236_() == e.m_9236_()).toList());

    private final String name;
    private final NetworkDirection direction;
    private final Function<T, List<ServerPlayer>> players;

    private PacketDistributor(String name, NetworkDirection direction, Function<T, List<ServerPlayer>> players) {
        this.name = name;
        this.direction = direction;
        this.players = players;
    }

    static List<ServerPlayer> players() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null ? List.of() : server.m_6846_().m_11314_();
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(name, direction, () -> players.apply(input.get()));
    }

    public PacketTarget noArg() {
        return new PacketTarget(name, direction, () -> players.apply(null));
    }

    public static final class PacketTarget {
        public final String name;
        private final NetworkDirection direction;
        private final Supplier<List<ServerPlayer>> players;

        PacketTarget(String name, NetworkDirection direction, Supplier<List<ServerPlayer>> players) {
            this.name = name;
            this.direction = direction;
            this.players = players;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        /** The server players a clientbound target reaches. */
        public List<ServerPlayer> players() {
            return players.get();
        }

        @Override
        public String toString() {
            return "PacketTarget[" + name + "]";
        }
    }
}
