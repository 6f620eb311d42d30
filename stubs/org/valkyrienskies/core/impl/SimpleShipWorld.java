// Stand-in for Valkyrien Skies' ship object world of one level: ships by id, claimed chunks, and a tick that moves them.
// The worlds of one server's levels are joined, as VS keeps one ship world per server: their queries span dimensions.
package org.valkyrienskies.core.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.valkyrienskies.core.api.ships.LoadedShip;
import org.valkyrienskies.core.api.ships.QueryableShipData;
import org.valkyrienskies.core.api.ships.Ship;
import org.valkyrienskies.core.api.world.ShipWorld;

public class SimpleShipWorld implements ShipWorld {
    private final String dimension;
    private final Map<Long, SimpleShip> ships = new LinkedHashMap<>();
    /** The joined worlds, this one among them. */
    private final List<SimpleShipWorld> joined;

    public SimpleShipWorld(String dimension) {
        this(dimension, new ArrayList<>());
    }

    public SimpleShipWorld(String dimension, List<SimpleShipWorld> joined) {
        this.dimension = dimension;
        this.joined = joined;
        joined.add(this);
    }

    public String getDimension() {
        return dimension;
    }

    /** Adds a ship to this world; it takes the world's dimension. */
    public SimpleShip addShip(SimpleShip ship) {
        ship.dimension = dimension;
        ship.world = this;
        ships.put(ship.getId(), ship);
        return ship;
    }

    public SimpleShip removeShip(long id) {
        SimpleShip ship = ships.remove(id);
        if (ship != null) ship.world = null;
        return ship;
    }

    public SimpleShip getShip(long id) {
        return ships.get(id);
    }

    public void tickShips() {
        for (SimpleShip ship : new ArrayList<>(ships.values())) ship.tick();
    }

    @Override public QueryableShipData<Ship> getAllShips() { return new Query<>(); }
    @Override public QueryableShipData<LoadedShip> getLoadedShips() { return new Query<>(); }

    @Override
    public boolean isChunkInShipyard(int chunkX, int chunkZ, String dimensionId) {
        return byChunk(chunkX, chunkZ, dimensionId) != null;
    }

    SimpleShip byChunk(int chunkX, int chunkZ, String dimensionId) {
        for (SimpleShipWorld world : joined) {
            if (!world.dimension.equals(dimensionId)) continue;
            for (SimpleShip ship : world.ships.values()) if (ship.claimsChunk(chunkX, chunkZ)) return ship;
        }
        return null;
    }

    private List<Ship> allJoined() {
        List<Ship> all = new ArrayList<>();
        for (SimpleShipWorld world : joined) all.addAll(world.ships.values());
        return all;
    }

    private final class Query<T extends Ship> implements QueryableShipData<T> {
        @SuppressWarnings("unchecked")
        @Override public T getById(long id) { return (T) allJoined().stream().filter(s -> s.getId() == id).findFirst().orElse(null); }

        @SuppressWarnings("unchecked")
        @Override public T getByChunkPos(int chunkX, int chunkZ, String dimensionId) { return (T) byChunk(chunkX, chunkZ, dimensionId); }

        @SuppressWarnings("unchecked")
        @Override public Iterator<T> iterator() { return (Iterator<T>) allJoined().iterator(); }
    }
}
