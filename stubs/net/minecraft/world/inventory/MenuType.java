// Stand-in for Minecraft's net.minecraft.world.inventory.MenuType: a registered menu factory (Forge's IContainerFactory reads extra data).
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor) {
        this.constructor = constructor;
    }

    /** create */
    public T m_39985_(int windowId, Inventory inventory) {
        return constructor.m_39994_(windowId, inventory);
    }

    /** Forge's IForgeMenuType.create: builds the client menu from the server's extra data. */
    public T create(int windowId, Inventory inventory, FriendlyByteBuf extraData) {
        if (constructor instanceof IContainerFactory<?> factory) {
            @SuppressWarnings("unchecked") T menu = (T) factory.create(windowId, inventory, extraData);
            return menu;
        }
        return m_39985_(windowId, inventory);
    }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
        /** create */
        T m_39994_(int windowId, Inventory inventory);
    }
}
