// Stand-in for Valkyrien Skies' org.valkyrienskies.core.api.ships.QueryableShipData: ships looked up by id or claimed chunk.
package org.valkyrienskies.core.api.ships;

public interface QueryableShipData<T extends Ship> extends Iterable<T> {
    T getById(long id);

    T getByChunkPos(int chunkX, int chunkZ, String dimensionId);
}
