// Stand-in for Minecraft's net.minecraft.client.gui.screens.MenuScreens: one screen factory per MenuType.
package net.minecraft.client.gui.screens;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> FACTORIES = new IdentityHashMap<>();

    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void m_96206_(MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        // A second factory for a type throws and the first stays registered; Minecraft's put has
        // already replaced it.
        if (FACTORIES.putIfAbsent(type, factory) != null) throw new IllegalStateException("Duplicate screen factory for " + type);
    }

    /** Menu types that have a screen factory. */
    public static java.util.Set<MenuType<?>> screens() { return FACTORIES.keySet(); }

    /** Forge's lookup: the factory registered for a menu type. */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> Optional<ScreenConstructor<T, ?>> getScreenFactory(MenuType<T> type, Minecraft mc, int windowId, Component title) {
        return Optional.ofNullable((ScreenConstructor<T, ?>) FACTORIES.get(type));
    }

    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
        U create(T menu, Inventory inventory, Component title);
    }
}
