/*
 * Finds the head displayer a player is wearing. It checks the vanilla head slot first, then the
 * Curios slot when that mod is loaded, and otherwise returns the empty stack.
 */
package cc.zenbevia.ottotaov.item;

import cc.zenbevia.ottotaov.compat.HeadDisplayerCuriosCompat;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

public final class HeadDisplayerEquipment {
    private HeadDisplayerEquipment() {
    }

    public static ItemStack getEquipped(Player player) {
        ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
        if (helmet.m_41720_() instanceof HeadDisplayerItem) {
            return helmet;
        }
        // The Curios compat class is only reached when the curios mod is present.
        if (ModList.get().isLoaded("curios")) {
            return HeadDisplayerCuriosCompat.getEquipped(player);
        }
        return ItemStack.f_41583_;
    }
}
