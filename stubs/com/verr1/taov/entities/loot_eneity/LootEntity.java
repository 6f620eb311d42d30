// Stand-in for TAOV's LootEntity: a loot crate entity holding pre-generated items, its loot table id and loot count.
package com.verr1.taov.entities.loot_eneity;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LootEntity extends Entity {
    public static final EntityType<LootEntity> TYPE =
            EntityType.Builder.<LootEntity>m_20704_(LootEntity::new, MobCategory.MISC).m_20699_(1.0F, 1.0F).m_20712_("taov_core:loot_entity");

    private final List<ItemStack> lootItems = new ArrayList<>();
    private String lootTable = "";
    private int lootCount;

    public LootEntity(EntityType<? extends LootEntity> type, Level level) {
        super(type, level);
    }

    public LootEntity(Level level, String lootTable, int lootCount, List<ItemStack> items) {
        this(TYPE, level);
        this.lootTable = lootTable;
        this.lootCount = lootCount;
        lootItems.addAll(items);
    }

    /** Hands out the pre-generated items; the crate is empty afterwards. */
    public List<ItemStack> extractLootItems() {
        List<ItemStack> out = new ArrayList<>(lootItems);
        lootItems.clear();
        return out;
    }

    public String getLootTable() {
        return lootTable;
    }

    public int getLootCount() {
        return lootCount;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128359_("LootTable", lootTable);
        tag.m_128405_("LootCount", lootCount);
        ListTag list = new ListTag();
        for (ItemStack stack : lootItems) list.add(stack.m_41739_(new CompoundTag()));
        tag.m_128365_("Items", list);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        lootTable = tag.m_128461_("LootTable");
        lootCount = tag.m_128451_("LootCount");
        lootItems.clear();
        ListTag list = tag.m_128437_("Items", 10);
        for (int i = 0; i < list.size(); i++) lootItems.add(ItemStack.m_41712_(list.m_128728_(i)));
    }
}
