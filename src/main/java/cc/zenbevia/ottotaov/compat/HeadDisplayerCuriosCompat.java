/*
 * Searches a player's Curios "head" slot group and returns the first stack whose item is a
 * HeadDisplayerItem. If there is no Curios inventory, no "head" handler or no matching stack, the
 * result is ItemStack.f_41583_ rather than null.
 */
package cc.zenbevia.ottotaov.compat;

import cc.zenbevia.ottotaov.item.HeadDisplayerItem;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;

public final class HeadDisplayerCuriosCompat {
    private HeadDisplayerCuriosCompat() {
    }

    public static ItemStack getEquipped(Player player) {
        return CuriosApi.getCuriosInventory(player)
                .map(inventory -> inventory.getStacksHandler("head").map(handler -> {
                    for (int i = 0; i < handler.getStacks().getSlots(); i++) {
                        ItemStack stack = handler.getStacks().getStackInSlot(i);
                        if (stack.m_41720_() instanceof HeadDisplayerItem) {
                            return stack;
                        }
                    }
                    return ItemStack.f_41583_;
                }).orElse(ItemStack.f_41583_))
                .orElse(ItemStack.f_41583_);
    }
}
