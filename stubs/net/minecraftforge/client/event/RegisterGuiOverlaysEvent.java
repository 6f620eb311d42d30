// Stand-in for Forge's net.minecraftforge.client.event.RegisterGuiOverlaysEvent: records overlays in drawing order.
package net.minecraftforge.client.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoadingContext;

import java.util.ArrayList;
import java.util.List;

public class RegisterGuiOverlaysEvent extends Event {
    public record Entry(ResourceLocation id, IGuiOverlay overlay) {
    }

    /** All overlays in drawing order: the vanilla ones (overlay null) plus the registered ones at their place. */
    public static final List<Entry> OVERLAYS = new ArrayList<>();

    static {
        for (VanillaGuiOverlay v : VanillaGuiOverlay.values()) OVERLAYS.add(new Entry(v.id(), null));
    }

    private static ResourceLocation id(String id) {
        return new ResourceLocation(ModLoadingContext.get().getActiveNamespace(), id);
    }

    private static int indexOf(ResourceLocation other) {
        for (int i = 0; i < OVERLAYS.size(); i++) if (OVERLAYS.get(i).id().equals(other)) return i;
        throw new IllegalArgumentException("Unknown overlay " + other);
    }

    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
        // Forge rejects an id that is already registered, but here a repeated id is simply
        // inserted again.
        OVERLAYS.add(indexOf(other) + 1, new Entry(id(id), overlay));
    }

}
