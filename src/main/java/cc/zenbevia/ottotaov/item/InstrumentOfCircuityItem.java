/*
 * Removes AI-controlled ships near a player when the item is used on the server, then consumes one
 * item unless the player is in creative mode. Ships are found within 1500 blocks of the player's
 * position. Inside a battle at that position, only ships recorded as fighting in that battle are
 * discarded. Outside any battle, ships without AI data or not in a battle are discarded.
 */
package cc.zenbevia.ottotaov.item;

import com.verr1.taov.foundation.data.battles.AIVehicleBlackboard;
import com.verr1.taov.foundation.data.battles.TaovBattleData;
import com.verr1.taov.unstable.AIServer;
import com.verr1.taov.unstable.valkyrienskies.attachments.AIBlockNetwork;
import com.verr1.taov.util.TaovAISpawningUtils;
import com.verr1.taov.util.TaovBattleUtils;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.valkyrienskies.core.api.ships.ServerShip;

public class InstrumentOfCircuityItem extends Item {
    private static final double SEARCH_RADIUS = 1500.0D;

    public InstrumentOfCircuityItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        ShiftTooltip.append(tooltip, "tooltip.ottotaov.instrument_of_circuity.detail", 2);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // On the client it only reports success, leaving all ship removal to the server call.
        if (level.m_5776_()) {
            return InteractionResultHolder.m_19092_(stack, true);
        }
        ServerLevel serverLevel = (ServerLevel) level;
        Optional<TaovBattleData> battle = TaovBattleUtils.getBattleAt(serverLevel, player.m_20182_());
        List<ServerShip> shipsAround = TaovAISpawningUtils.getAIShipsAround(serverLevel, player.m_20182_(), SEARCH_RADIUS);
        if (battle.isPresent()) {
            clearShipsInBattle(shipsAround, battle.get());
        } else {
            clearShipsOutsideBattle(shipsAround);
        }
        // Creative players keep the item. Everyone else loses one per use, even when no ship was
        // removed.
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        player.m_5661_(Component.m_237115_("message.ottotaov.instrument_of_circuity.success"), true);
        return InteractionResultHolder.m_19096_(stack);
    }

    private static void clearShipsInBattle(List<ServerShip> shipsAround, TaovBattleData battleData) {
        // A battle is identified by its position packed into a long, which is compared with each
        // ship's recorded battle id.
        long battleId = battleData.pos.m_121878_();
        for (ServerShip ship : shipsAround) {
            AIBlockNetwork network = AIBlockNetwork.get(ship);
            // Ships without an AI block network are left alone inside a battle, whereas outside a
            // battle they are discarded.
            if (network == null) {
                continue;
            }
            AIVehicleBlackboard vehicleInfo = network.getAttachedData().get(TaovAISpawningUtils.AI_INFO);
            // Ships in some other battle, or not in a battle, survive here.
            if (vehicleInfo != null && vehicleInfo.isInBattle && vehicleInfo.battle == battleId) {
                AIServer.MANAGER.discard(ship.getId());
            }
        }
    }

    private static void clearShipsOutsideBattle(List<ServerShip> shipsAround) {
        for (ServerShip ship : shipsAround) {
            AIBlockNetwork network = AIBlockNetwork.get(ship);
            if (network == null) {
                // Outside a battle, a ship lacking a network, lacking AI info, or not flagged as
                // in battle is discarded. Ships flagged as in some battle are kept.
                AIServer.MANAGER.discard(ship.getId());
                continue;
            }
            AIVehicleBlackboard vehicleInfo = network.getAttachedData().get(TaovAISpawningUtils.AI_INFO);
            if (vehicleInfo == null || !vehicleInfo.isInBattle) {
                AIServer.MANAGER.discard(ship.getId());
            }
        }
    }
}
