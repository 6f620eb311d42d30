// Stand-in for TAOV's AIServer: the manager of AI-controlled ships (registered by a run or test), able to discard them.
package com.verr1.taov.unstable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import org.valkyrienskies.core.api.ships.ServerShip;
import org.valkyrienskies.core.impl.SimpleShip;

public final class AIServer {
    public static final AIManager MANAGER = new AIManager();

    private AIServer() {
    }

    public static final class AIManager {
        private final Map<Long, ServerShip> ships = new LinkedHashMap<>();
        /** Ids discarded so far, in order. */
        public final List<Long> discarded = new ArrayList<>();

        public synchronized void register(ServerShip ship) {
            ships.put(ship.getId(), ship);
        }

        public synchronized boolean isAI(long shipId) {
            return ships.containsKey(shipId);
        }

        public synchronized List<ServerShip> getAllShips() {
            return new ArrayList<>(ships.values());
        }

        public synchronized Optional<ServerShip> getShipOf(long shipId) {
            return Optional.ofNullable(ships.get(shipId));
        }

        /** Removes the AI ship from the manager and deletes it from its ship world. */
        public synchronized void discard(long shipId) {
            ServerShip ship = ships.remove(shipId);
            discarded.add(shipId);
            if (ship instanceof SimpleShip s && s.getWorld() != null) s.getWorld().removeShip(shipId);
        }
    }
}
