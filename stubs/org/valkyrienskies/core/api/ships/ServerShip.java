// Stand-in for Valkyrien Skies' org.valkyrienskies.core.api.ships.ServerShip: server ship with inertia data and attachments.
package org.valkyrienskies.core.api.ships;

import org.valkyrienskies.core.api.ships.properties.ShipInertiaData;

public interface ServerShip extends LoadedShip {
    ShipInertiaData getInertiaData();

    <T> T getAttachment(Class<T> type);

    <T> void saveAttachment(Class<T> type, T value);
}
