// Stand-in for TAOV's AIBlockNetwork ship attachment: the AI blocks of a ship and the data attached to its AI.
package com.verr1.taov.unstable.valkyrienskies.attachments;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import org.valkyrienskies.core.api.ships.ServerShip;

public class AIBlockNetwork {
    private final AttachedData attachedData = new AttachedData();
    public final Set<BlockPos> members = new LinkedHashSet<>();

    public static AIBlockNetwork get(ServerShip ship) {
        return ship == null ? null : ship.getAttachment(AIBlockNetwork.class);
    }

    public static AIBlockNetwork getOrCreate(ServerShip ship) {
        AIBlockNetwork network = get(ship);
        if (network == null) ship.saveAttachment(AIBlockNetwork.class, network = new AIBlockNetwork());
        return network;
    }

    public AttachedData getAttachedData() {
        return attachedData;
    }

    public static final class Key<T> {
        public final String name;

        public Key(String name) {
            this.name = name;
        }
    }

    public static final class AttachedData {
        private final Map<Key<?>, Object> values = new HashMap<>();

        @SuppressWarnings("unchecked")
        public <T> T get(Key<T> key) {
            return (T) values.get(key);
        }

        public <T> void put(Key<T> key, T value) {
            values.put(key, value);
        }
    }
}
