// Stand-in for Valkyrien Skies' org.valkyrienskies.core.api.world.ShipWorld: the ships of one level.
package org.valkyrienskies.core.api.world;

import org.valkyrienskies.core.api.ships.LoadedShip;
import org.valkyrienskies.core.api.ships.QueryableShipData;
import org.valkyrienskies.core.api.ships.Ship;

public interface ShipWorld {
    QueryableShipData<Ship> getAllShips();

    QueryableShipData<LoadedShip> getLoadedShips();

    boolean isChunkInShipyard(int chunkX, int chunkZ, String dimensionId);
}
