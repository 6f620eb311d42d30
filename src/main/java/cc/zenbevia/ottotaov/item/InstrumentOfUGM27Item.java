/*
 * Used on the server, the item ends the battle at the player's position or clears idle AI ships,
 * then rewards the player. In a battle, it raises the battle's progress, discards that battle's AI
 * ships within 1500 blocks, and removes the battle. Outside a battle, it discards nearby AI ships
 * that have no AI data or are not in a battle. Every server use then adds a small random
 * reputation gain, grants a ship protection effect if that effect is registered, and consumes one
 * item unless the player is in creative mode.
 */
package cc.zenbevia.ottotaov.item;

import com.verr1.taov.foundation.data.TaovPlayerStatsStorage;
import com.verr1.taov.foundation.data.battles.AIVehicleBlackboard;
import com.verr1.taov.foundation.data.battles.TaovBattleData;
import com.verr1.taov.foundation.data.battles.TaovBattleStorage;
import com.verr1.taov.unstable.AIServer;
import com.verr1.taov.unstable.valkyrienskies.attachments.AIBlockNetwork;
import com.verr1.taov.util.TaovAISpawningUtils;
import com.verr1.taov.util.TaovBattleUtils;
import com.verr1.taov.util.TaovTeamUtils;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;
import org.valkyrienskies.core.api.ships.ServerShip;

public class InstrumentOfUGM27Item extends Item {
    private static final double SEARCH_RADIUS = 1500.0D;
    /**
     * Effect looked up by id from the taov_core namespace at use time.
     */
    private static final ResourceLocation SHIP_PROTECTION_ID = new ResourceLocation("taov_core", "ship_protection");

    public InstrumentOfUGM27Item(Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        ShiftTooltip.append(tooltip, "tooltip.ottotaov.instrument_of_ugm27.detail", 2);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The client only reports success. The server does all changes.
        if (level.m_5776_()) {
            return InteractionResultHolder.m_19092_(stack, true);
        }
        ServerLevel serverLevel = (ServerLevel) level;
        Optional<TaovBattleData> battle = TaovBattleUtils.getBattleAt(serverLevel, player.m_20182_());
        List<ServerShip> shipsAround = TaovAISpawningUtils.getAIShipsAround(serverLevel, player.m_20182_(), SEARCH_RADIUS);
        if (battle.isPresent()) {
            TaovBattleData battleData = battle.get();
            // Progress gains 0.5 for the use plus 0.25 for each ship removed, all before the
            // battle is removed. Example: with 3 ships discarded, progress rises by 0.5 + 0.75 =
            // 1.25.
            battleData.progress += 0.5D;
            int removed = clearShipsInBattle(shipsAround, battleData);
            battleData.progress += removed * 0.25D;
            TaovBattleUtils.removeBattle(battleData, serverLevel, TaovBattleStorage.get(serverLevel));
        } else {
            clearShipsOutsideBattle(shipsAround);
        }
        TaovPlayerStatsStorage playerDataStorage = TaovPlayerStatsStorage.get(serverLevel);
        // The cast relies on this branch running only server side, where players are server
        // players.
        String playerKey = TaovTeamUtils.getPlayerDataKey((ServerPlayer) player);
        // The entry is created first so addReputation has a record to update. The reputation gain
        // is a random value in [0, 0.2).
        playerDataStorage.getOrCreate(playerKey);
        playerDataStorage.addReputation(playerKey, Math.random() * 0.2D);
        // Marks the stats storage dirty so the reputation change is saved.
        playerDataStorage.m_77762_();
        MobEffect shipProtection = ForgeRegistries.MOB_EFFECTS.getValue(SHIP_PROTECTION_ID);
        // Skipped when the registry has no effect under that id. Otherwise the effect is applied
        // for 12000 ticks at amplifier 0, with the ambient and visible flags both false.
        if (shipProtection != null) {
            player.m_7292_(new MobEffectInstance(shipProtection, 12000, 0, false, false));
        }
        // Creative players keep the item. Others lose one per use.
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        player.m_5661_(Component.m_237115_("message.ottotaov.instrument_of_ugm27.success"), true);
        return InteractionResultHolder.m_19096_(stack);
    }

    private static int clearShipsInBattle(List<ServerShip> shipsAround, TaovBattleData battleData) {
        // Battle identity is the battle position packed into a long, matched against each ship's
        // recorded battle id.
        long battleId = battleData.pos.m_121878_();
        int removed = 0;
        for (ServerShip ship : shipsAround) {
            AIBlockNetwork network = AIBlockNetwork.get(ship);
            if (network == null) {
                continue;
            }
            AIVehicleBlackboard vehicleInfo = network.getAttachedData().get(TaovAISpawningUtils.AI_INFO);
            if (vehicleInfo != null && vehicleInfo.isInBattle && vehicleInfo.battle == battleId) {
                AIServer.MANAGER.discard(ship.getId());
                removed++;
            }
        }
        // The count feeds the 0.25-per-ship progress bonus in the use handler.
        return removed;
    }

    private static void clearShipsOutsideBattle(List<ServerShip> shipsAround) {
        for (ServerShip ship : shipsAround) {
            AIBlockNetwork network = AIBlockNetwork.get(ship);
            // Outside a battle, ships without an AI network are discarded outright.
            if (network == null) {
                AIServer.MANAGER.discard(ship.getId());
                continue;
            }
            AIVehicleBlackboard vehicleInfo = network.getAttachedData().get(TaovAISpawningUtils.AI_INFO);
            // Only ships flagged as in some battle survive this branch.
            if (vehicleInfo == null || !vehicleInfo.isInBattle) {
                AIServer.MANAGER.discard(ship.getId());
            }
        }
    }
}
