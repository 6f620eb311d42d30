/*
 * Sends each online player one HUD packet every fifth server tick, built from the optical guidance
 * block entity bound to the head displayer the player has equipped. The tick handler advances a
 * shared static counter on END phases and then calls sync per player, which checks the equipped
 * item, reads the bound position and looks that position up in the player's own level. Each failed
 * check sends an inactive packet instead, so every player gets exactly one packet per cycle.
 */
package cc.zenbevia.ottotaov.server;

import cc.zenbevia.ottotaov.item.HeadDisplayerEquipment;
import cc.zenbevia.ottotaov.item.HeadDisplayerItem;
import cc.zenbevia.ottotaov.network.HeadDisplayerHudPacket;
import cc.zenbevia.ottotaov.network.ModNetwork;
import cc.zenbevia.ottotaov.server.block.OpticalGuidanceBlockEntity;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Every five server ticks, sends each player the HUD state of the guidance block bound to
 * their equipped head displayer, or an inactive packet when there is none.
 */
@Mod.EventBusSubscriber(modid = "ottotaov", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HeadDisplayerHudSync {

    /**
     * Advanced only on END phases; in Java -5 % 5 is 0, so after the int wraps to negative the
     * five-tick rhythm still holds.
     */
    private static int tickCounter;

    private HeadDisplayerHudSync() {}

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // The short-circuit keeps START phases from counting; e.g. a counter at 4 becomes 5 on an
        // END tick and all players are synced.
        if (event.phase != TickEvent.Phase.END || ++tickCounter % 5 != 0) return;
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            sync(player);
        }
    }

    private static void sync(ServerPlayer player) {
        ItemStack head = HeadDisplayerEquipment.getEquipped(player);
        if (!(head.m_41720_() instanceof HeadDisplayerItem)) {
            send(player, HeadDisplayerHudPacket.inactive());
            return;
        }
        Optional<BlockPos> bound = HeadDisplayerItem.getBoundGuidance(head);
        // Only a position is bound, so it is resolved in whatever level the player is in now; a
        // removed or replaced block, or a different level, reads as inactive.
        if (bound.isEmpty() || !(player.m_9236_().m_7702_(bound.get()) instanceof OpticalGuidanceBlockEntity guidance)) {
            send(player, HeadDisplayerHudPacket.inactive());
            return;
        }
        send(player, HeadDisplayerHudPacket.from(guidance, HeadDisplayerItem.isHeadAimMode(head)));
    }

    private static void send(ServerPlayer player, HeadDisplayerHudPacket packet) {
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }
}
