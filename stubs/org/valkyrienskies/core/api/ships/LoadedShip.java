// Stand-in for Valkyrien Skies' org.valkyrienskies.core.api.ships.LoadedShip: a ship whose chunks are loaded.
package org.valkyrienskies.core.api.ships;

public interface LoadedShip extends Ship {
}
