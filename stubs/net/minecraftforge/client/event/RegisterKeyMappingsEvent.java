// Stand-in for Forge's net.minecraftforge.client.event.RegisterKeyMappingsEvent: records the key mappings registered.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

import java.util.ArrayList;
import java.util.List;

public class RegisterKeyMappingsEvent extends Event {
    public static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();

    public void register(KeyMapping key) {
        // The mapping is only listed here, whereas Forge adds it to the game options' key list.
        KEY_MAPPINGS.add(key);
    }
}
