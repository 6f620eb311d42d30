/*
 * Drives the circuity and UGM27 instruments through a full client-then-server right-click, then
 * checks which AI ships survive and what happens to battles, reputation, the protection effect and
 * the held stack. Each test builds its targets with aiShip, which adds a Valkyrien Skies ship,
 * registers it with the AI manager and can attach a network and blackboard. exists then requires a
 * ship to be both in the ship world and still known to the manager. Ships, battles and chat
 * messages live in the shared host level, so ship ids come from a static counter and each test
 * asks Play for a fresh area.
 */
package cc.zenbevia.ottotaov;

import static org.junit.jupiter.api.Assertions.*;

import cc.zenbevia.ottotaov.init.ModItems;
import com.verr1.taov.TaovCore;
import com.verr1.taov.foundation.data.TaovPlayerStatsStorage;
import com.verr1.taov.foundation.data.battles.AIVehicleBlackboard;
import com.verr1.taov.foundation.data.battles.TaovBattleData;
import com.verr1.taov.foundation.data.battles.TaovBattleStorage;
import com.verr1.taov.unstable.AIServer;
import com.verr1.taov.unstable.valkyrienskies.attachments.AIBlockNetwork;
import com.verr1.taov.util.TaovAISpawningUtils;
import host.OttoTaovHost;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;
import org.valkyrienskies.core.impl.ShipBlockBox;
import org.valkyrienskies.core.impl.SimpleShip;
import org.valkyrienskies.mod.common.VSGameUtilsKt;

class InstrumentsTest {
    private static final OttoTaovHost host = Play.host();
    /**
     * Static and shared by every test, so a ship made in one test does not reuse the id of a ship
     * from another.
     */
    private static long nextShip = 18_000_000;

    /**
     * An AI ship `dx` blocks east of the area origin. network false: no AIBlockNetwork; board null: a network without
     * an AI blackboard.
     */
    private static long aiShip(BlockPos origin, double dx, boolean network, AIVehicleBlackboard board) {
        long id = nextShip++;
        // Spaces shipyards 64 blocks apart by the id's last three digits: id 18_000_000 gets
        // 45_000_000 and id 18_000_001 gets 45_000_064, so the 4-block boxes of up to 1000
        // consecutive ships cannot overlap.
        int yard = 45_000_000 + (int) (id % 1000) * 64;
        SimpleShip ship = VSGameUtilsKt.getShipObjectWorld(host.level).addShip(new SimpleShip(id,
                new ShipBlockBox(yard, 0, yard, yard + 4, 4, yard + 4), new Vector3d(origin.m_123341_() + dx, 70, 0), 1000));
        AIServer.MANAGER.register(ship);
        if (network) {
            AIBlockNetwork net = AIBlockNetwork.getOrCreate(ship);
            // A network with a null board leaves AI_INFO unset, which is the noBoard case in the
            // third test.
            if (board != null) net.getAttachedData().put(TaovAISpawningUtils.AI_INFO, board);
        }
        return id;
    }

    private static boolean exists(long id) {
        // A ship counts as present only while it is in the ship world and the AI manager still
        // lists it, so removal from either one reads as cleared.
        return VSGameUtilsKt.getShipObjectWorld(host.level).getShip(id) != null && AIServer.MANAGER.isAI(id);
    }

    /** Right-click in the air with the instrument: the client first, then the server. Returns what stays in the hand. */
    private static ItemStack use(Item item) {
        ItemStack stack = Play.hold(item);
        // The client gets its own copy of the stack so that the client-side use cannot shrink the
        // server player's stack.
        host.clientPlayer.m_21008_(InteractionHand.MAIN_HAND, stack.m_41777_());
        host.clientPlayer.useItem(InteractionHand.MAIN_HAND);
        host.player.useItem(InteractionHand.MAIN_HAND);
        // Reads the server player's hand after both uses, so the caller sees what the server left
        // behind.
        return host.player.m_21205_();
    }

    private static String lastMessage() {
        List<net.minecraft.network.chat.Component> messages = host.player.displayedMessages;
        // Throws if no message has been shown yet, so each caller must first make an instrument
        // post one.
        return messages.get(messages.size() - 1).getString();
    }

    private static TaovBattleData battle(BlockPos origin) {
        TaovBattleData battle = new TaovBattleData(origin, 300);
        // Adding the battle to the storage's active list is what puts the origin inside a battle
        // for the instruments; UGM27 later moves it to the finished list.
        TaovBattleStorage.get(host.level).battles.add(battle);
        return battle;
    }

    @Test
    void circuityClearsTheIdleAiShipsAroundThePlayerAndIsUsedUp() {
        BlockPos origin = Play.area();
        // Distances are measured east of the origin: 40 and -200 lie in range and 1600 does not,
        // and the fighting ship stays because its blackboard puts it in a battle.
        long noNetwork = aiShip(origin, 40, false, null);
        long idle = aiShip(origin, -200, true, new AIVehicleBlackboard(false, 0));
        long fighting = aiShip(origin, 60, true, new AIVehicleBlackboard(true, 123L));
        long far = aiShip(origin, 1600, false, null);

        ItemStack left = use(ModItems.INSTRUMENT_OF_CIRCUITY.get());

        assertFalse(exists(noNetwork));
        assertFalse(exists(idle));
        assertTrue(exists(fighting));
        assertTrue(exists(far));
        assertTrue(left.m_41619_());
        assertEquals("AI ships cleared", lastMessage());
    }

    @Test
    void ugm27EndsTheBattleWithItsShipsAndRewardsThePlayer() {
        BlockPos origin = Play.area();
        TaovBattleData battle = battle(origin);
        // Both ships carry the same long derived from the origin that the battle was made at,
        // which ties them to this battle; the third ship names battle 77 and must stay.
        long mine1 = aiShip(origin, 30, true, new AIVehicleBlackboard(true, origin.m_121878_()));
        long mine2 = aiShip(origin, -30, true, new AIVehicleBlackboard(true, origin.m_121878_()));
        long other = aiShip(origin, 50, true, new AIVehicleBlackboard(true, 77L));
        String key = host.player.m_20149_();
        double reputation = TaovPlayerStatsStorage.get(host.level).getReputation(key);
        // Removes any earlier protection so that the effect read below is the one this use
        // granted.
        host.player.m_21195_(TaovCore.SHIP_PROTECTION.get());

        ItemStack left = use(ModItems.INSTRUMENT_OF_UGM27.get());

        assertFalse(exists(mine1));
        assertFalse(exists(mine2));
        assertTrue(exists(other));
        assertEquals(1.0, battle.progress, 1e-9);
        assertFalse(TaovBattleStorage.get(host.level).battles.contains(battle));
        assertTrue(TaovBattleStorage.get(host.level).finished.contains(battle));
        double gained = TaovPlayerStatsStorage.get(host.level).getReputation(key) - reputation;
        // The gain is only bounded, not fixed: anything from 0 up to just under 0.2 passes.
        assertTrue(gained >= 0 && gained < 0.2, "reputation gain " + gained);
        MobEffectInstance effect = host.player.m_21124_(TaovCore.SHIP_PROTECTION.get());
        // The fresh effect must show exactly these values: 12000, 0 and false.
        assertEquals(12000, effect.m_19557_());
        assertEquals(0, effect.m_19564_());
        assertFalse(effect.m_19572_());
        assertTrue(left.m_41619_());
        assertEquals("Battle ended", lastMessage());
    }

    @Test
    void inABattleOnlyThatBattlesShipsGoAndOutsideOnlyShipsInNoBattle() {
        BlockPos origin = Play.area();
        TaovBattleData battle = battle(origin);
        long mine = aiShip(origin, 30, true, new AIVehicleBlackboard(true, origin.m_121878_()));
        long otherBattle = aiShip(origin, 40, true, new AIVehicleBlackboard(true, 5L));
        long notInBattle = aiShip(origin, 50, true, new AIVehicleBlackboard(false, origin.m_121878_()));
        long noBoard = aiShip(origin, 60, true, null);
        long noNetwork = aiShip(origin, 70, false, null);
        // Creative mode, which keeps the instrument after use; the finally block turns it off even
        // when an assertion fails, so the later uses consume their stacks.
        host.player.m_150110_().f_35937_ = true;
        try {
            ItemStack left = use(ModItems.INSTRUMENT_OF_CIRCUITY.get());
            assertEquals(1, left.m_41613_(), "creative keeps the instrument");
            assertFalse(exists(mine));
            assertTrue(exists(otherBattle) && exists(notInBattle) && exists(noBoard) && exists(noNetwork));
            // Clearing the battle's own ships with circuity leaves the battle's progress
            // untouched.
            assertEquals(0.0, battle.progress);

            // UGM27 with none of the battle's ships left: +0.5 progress, and the battle still ends
            use(ModItems.INSTRUMENT_OF_UGM27.get());
            // UGM27 gives 0.5 instead of the full 1.0 of the second test because circuity had
            // already removed this battle's ships.
            assertEquals(0.5, battle.progress, 1e-9);
            assertTrue(TaovBattleStorage.get(host.level).finished.contains(battle));
            assertTrue(exists(otherBattle) && exists(notInBattle) && exists(noBoard) && exists(noNetwork));
        } finally {
            host.player.m_150110_().f_35937_ = false;
        }

        // outside a battle: ships in any battle stay, the rest go; the message shows even when nothing is left to clear
        use(ModItems.INSTRUMENT_OF_CIRCUITY.get());
        assertTrue(exists(otherBattle));
        assertFalse(exists(notInBattle) || exists(noBoard) || exists(noNetwork));
        // Clearing first makes lastMessage read the message from this use and not the one left by
        // the previous use.
        host.player.displayedMessages.clear();
        use(ModItems.INSTRUMENT_OF_CIRCUITY.get());
        assertTrue(exists(otherBattle));
        assertEquals("AI ships cleared", lastMessage());
    }
}
