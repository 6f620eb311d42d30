/*
 * When used, this item searches a box around the player for LootEntity objects and takes the first
 * one found. It gives the player that entity's pre-generated items, adds printer filament tagged
 * with the entity's loot table, and removes the entity. The filament amount is the entity's loot
 * count scaled by a config ratio, and giveFilament splits it into stacks. All of this runs only
 * when level.m_5776_() is false; otherwise use returns at once.
 */
package cc.zenbevia.ottotaov.item;

import cc.zenbevia.ottotaov.ModConfig;
import cc.zenbevia.ottotaov.init.ModItems;

import com.verr1.taov.entities.loot_eneity.LootEntity;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class FilamentRecyclerItem extends Item {

    /**
     * These are the sizes passed to the search box around the player position on each axis: 64 for
     * x and z, and 48 for y.
     */
    private static final double SEARCH_RANGE_XZ = 64.0;
    private static final double SEARCH_RANGE_Y = 48.0;

    public FilamentRecyclerItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        ShiftTooltip.append(tooltip, "tooltip.ottotaov.filament_recycler.detail", 2);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player,
                                                      InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level.m_5776_()) return InteractionResultHolder.m_19092_(stack, level.m_5776_());
        ServerLevel serverLevel = (ServerLevel) level;

        Vec3 selfPos = player.m_20182_();
        AABB box = AABB.m_165882_(selfPos, SEARCH_RANGE_XZ, SEARCH_RANGE_Y, SEARCH_RANGE_XZ);
        List<LootEntity> loots = serverLevel.m_45976_(LootEntity.class, box);
        if (loots.isEmpty()) {
            player.m_5661_(Component.m_237115_("message.ottotaov.filament_recycler.no_loot")
                    .m_130940_(ChatFormatting.RED), true);
            return InteractionResultHolder.m_19100_(stack);
        }

        // Each use handles only the first entity in the list the level query returns. Any others
        // stay in the world for later uses.
        LootEntity lootEntity = loots.get(0);
        List<ItemStack> preGeneratedItems = lootEntity.extractLootItems();

        for (ItemStack pre : preGeneratedItems) {
            // Any extracted stack that m_36054_ does not accept goes to m_36176_ instead.
            if (!player.m_150109_().m_36054_(pre)) {
                player.m_36176_(pre, false);
            }
        }

        String lootTable = lootEntity.getLootTable();
        int lootCount = lootEntity.getLootCount();
        int filamentCount = getFilamentCount(lootCount);
        // Filament is skipped when the loot table string is null or empty, or when the count is
        // zero. The sound, removal and success message below still run in that case.
        if (lootTable != null && !lootTable.isEmpty() && filamentCount > 0) {
            giveFilament(player, lootTable, filamentCount);
        }

        serverLevel.m_5594_(null, lootEntity.m_20183_(), SoundEvents.f_12019_, SoundSource.BLOCKS, 3.0F, 0.7F);
        lootEntity.m_146870_();

        player.m_5661_(Component.m_237110_("message.ottotaov.filament_recycler.success",
                new Object[]{preGeneratedItems.size(), filamentCount})
                .m_130940_(ChatFormatting.GREEN), true);
        return InteractionResultHolder.m_19096_(stack);
    }

    /**
     * Scales the loot count by the configured salvage ratio and rounds up. With a ratio of 0.5, a
     * count of 5 gives ceil(2.5) = 3. A count of zero or less gives 0, and taking the min with
     * Integer.MAX_VALUE keeps the cast inside int range.
     */
    private static int getFilamentCount(int lootCount) {
        if (lootCount <= 0) return 0;
        double scaledCount = lootCount * ModConfig.FILAMENT_RECYCLER_SALVAGE_RATIO.get();
        return (int) Math.min(Integer.MAX_VALUE, Math.ceil(scaledCount));
    }

    /**
     * Splits the count into stacks no larger than the filament item's m_41459_ value, and tags
     * each one with the loot table under LootTable. If that limit is 64, a count of 150 becomes
     * 64, 64 and 22. Each stack goes to m_36054_ first and to m_36176_ if it is not accepted.
     */
    private static void giveFilament(Player player, String lootTable, int filamentCount) {
        int maxStackSize = ModItems.PRINTER_FILAMENT.get().m_41459_();
        int remaining = filamentCount;
        while (remaining > 0) {
            int stackSize = Math.min(remaining, maxStackSize);
            ItemStack filament = new ItemStack(ModItems.PRINTER_FILAMENT.get(), stackSize);
            filament.m_41784_().m_128359_("LootTable", lootTable);
            if (!player.m_150109_().m_36054_(filament)) {
                player.m_36176_(filament, false);
            }
            remaining -= stackSize;
        }
    }
}
