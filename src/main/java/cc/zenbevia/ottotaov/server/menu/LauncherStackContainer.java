/*
 * One-slot container whose contents mirror a missile stored in a launcher item's NBT. On creation
 * the slot is filled from the stack's LoadedMissile compound. Each time the container is marked
 * changed, the slot is written back to that compound, with count 1, or the compound is removed
 * when the slot is empty. Only missile ammo is accepted, one item at a time.
 */
package cc.zenbevia.ottotaov.server.menu;

import cc.zenbevia.ottotaov.init.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class LauncherStackContainer extends SimpleContainer {
    private static final String MISSILE_TAG = "LoadedMissile";

    private final ItemStack launcher;

    public LauncherStackContainer(ItemStack launcher) {
        super(1);
        this.launcher = launcher;
        super.m_6836_(0, getStoredMissile(launcher));
    }

    public static ItemStack getStoredMissile(ItemStack launcher) {
        CompoundTag tag = launcher.m_41783_();
        // Tag type 10 is a compound, so a missing tag or a tag of another type gives an empty
        // stack.
        if (tag == null || !tag.m_128425_(MISSILE_TAG, 10)) {
            return ItemStack.f_41583_;
        }

        return ItemStack.m_41712_(tag.m_128469_(MISSILE_TAG));
    }

    public static void setStoredMissile(ItemStack launcher, ItemStack missile) {
        CompoundTag tag = launcher.m_41784_();
        if (missile.m_41619_()) {
            tag.m_128473_(MISSILE_TAG);
            return;
        }

        // Only one item is saved, even if the given stack holds more.
        ItemStack stored = missile.m_255036_(1);
        tag.m_128365_(MISSILE_TAG, stored.m_41739_(new CompoundTag()));
    }

    @Override
    public boolean m_7013_(int slot, ItemStack stack) {
        return ModItems.isMissileAmmo(stack);
    }

    @Override
    public int m_6893_() {
        return 1;
    }

    @Override
    public void m_6596_() {
        super.m_6596_();
        // Writes back on every change, so the launcher stack always matches the slot.
        setStoredMissile(launcher, m_8020_(0));
    }
}
