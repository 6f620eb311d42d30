/*
 * Checks the armored frame in the test host. A placed frame takes one full block as its fill,
 * absorbs a set number of breaks and block changes while tinting itself by the count left, and
 * gives up only its fill when it is finally removed. Each test gets the host and a fresh area from
 * Play, places a frame, then compares the server level, the client level, the saved tag and the
 * drops.
 */
package cc.zenbevia.ottotaov;

import static org.junit.jupiter.api.Assertions.*;

import cc.zenbevia.ottotaov.init.ModBlocks;
import cc.zenbevia.ottotaov.init.ModItems;
import cc.zenbevia.ottotaov.server.block.ArmoredFrameBlock;
import cc.zenbevia.ottotaov.server.block.ArmoredFrameBlockEntity;
import com.verr1.taov.TaovCore;
import host.OttoTaovHost;
import java.util.List;
import net.minecraft.client.color.block.BlockColor;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import org.junit.jupiter.api.Test;
import rbasamoyai.createbigcannons.block_armor_properties.BlockArmorPropertiesHandler;

class ArmoredFrameTest {
    /**
     * The tests call this on both the server level and the client level to check that the fill and
     * the break count reached the client.
     */
    private static ArmoredFrameBlockEntity frame(Level level, BlockPos pos) {
        return (ArmoredFrameBlockEntity) level.m_7702_(pos);
    }

    @Test
    void aFilledFrameAbsorbsPlayerBreaksAndDropsItsFillOnTheLast() {
        OttoTaovHost host = Play.host();
        BlockPos pos = Play.area();
        Play.place(ModItems.ARMORED_FRAME.get(), pos);
        // A new frame starts at the default of 4 breaks, held both in its COLOR state and in its
        // block entity.
        assertEquals(ArmoredFrameBlock.colorFor(4), host.level.m_8055_(pos).m_61143_(ArmoredFrameBlock.COLOR));
        assertEquals(4, frame(host.level, pos).getRemaining());

        Play.hold(Items.f_41905_);
        assertEquals(InteractionResult.CONSUME, Play.use(pos));
        // In survival, taking the fill uses up the held stack; the creative case below keeps it.
        assertTrue(host.player.m_21205_().m_41619_());
        assertSame(Blocks.f_50069_.m_49966_(), frame(host.level, pos).getFill());
        assertSame(Blocks.f_50069_.m_49966_(), frame(host.clientLevel, pos).getFill());

        // mining speed, blast resistance and CBC armour are the fill's
        BlockState state = host.level.m_8055_(pos), stone = Blocks.f_50069_.m_49966_();
        assertEquals(stone.m_60625_(host.player, host.level, pos), state.m_60625_(host.player, host.level, pos));
        assertEquals(6.0F, state.getExplosionResistance(host.level, pos, null));
        assertEquals(6.0, BlockArmorPropertiesHandler.getProperties(state).hardness(host.level, state, pos, false));
        assertEquals(1.5, BlockArmorPropertiesHandler.getProperties(state).toughness(host.level, state, pos, false));

        BlockColor tint = RegisterColorHandlersEvent.Block.BLOCK_COLORS.get(ModBlocks.ARMORED_FRAME.get());
        // Of the four breaks, the loop absorbs three. Each expected tint is the client colour for
        // the count left afterwards: 3, then 2, then 1.
        for (int tintLeft : new int[] {0x45B66A, 0xEE9A37, 0xD64C47}) {
            assertFalse(host.minecraft.f_91072_.destroyBlock(pos)); // the client's prediction keeps the frame
            assertFalse(host.player.destroyBlock(pos));
            // The cancelled break leaves a tick scheduled at pos. Play.tick(1) runs it before both
            // levels are checked for the frame.
            assertTrue(host.level.scheduledTicks().stream().anyMatch(t -> t.pos().equals(pos))); // BreakEvent cancelled by OttoTaov
            Play.tick(1);
            assertTrue(host.level.m_8055_(pos).m_60713_(ModBlocks.ARMORED_FRAME.get()));
            assertTrue(host.clientLevel.m_8055_(pos).m_60713_(ModBlocks.ARMORED_FRAME.get()));
            assertEquals(tintLeft, tint.m_92566_(host.clientLevel.m_8055_(pos), host.clientLevel, pos, 0));
        }
        // While breaks remain, nothing drops.
        assertEquals(List.of(), Play.drops(pos));

        // With 1 break left this one goes through. Only the fill item drops, not the frame itself.
        assertTrue(host.minecraft.f_91072_.destroyBlock(pos));
        assertTrue(host.player.destroyBlock(pos));
        assertTrue(host.level.m_8055_(pos).m_60795_());
        assertEquals(List.of(Items.f_41905_), Play.drops(pos));
    }

    @Test
    void onlyAnEmptyFrameTakesAFullBlockWithoutBlockEntity() {
        OttoTaovHost host = Play.host();
        BlockPos pos = Play.area();
        Play.place(ModItems.ARMORED_FRAME.get(), pos);

        Play.hold(TaovCore.REPAIR_SCRAP.get());
        // The held item is not a placeable block, so the frame passes the use on and stays empty.
        assertEquals(InteractionResult.PASS, Play.use(pos));
        Play.hold(ModItems.NEME_REPAIR_SYSTEM.get()); // a block with a block entity: placed beside, not taken in
        Play.use(pos);
        assertTrue(frame(host.level, pos).getFill().m_60795_());

        host.player.m_150110_().f_35937_ = true; // creative keeps the item
        Play.hold(Items.f_41905_);
        assertEquals(InteractionResult.CONSUME, Play.use(pos));
        assertEquals(1, host.player.m_21205_().m_41613_());
        host.player.m_150110_().f_35937_ = false;

        // The fill stays the stone taken in above.
        Play.hold(Items.f_41913_); // a filled frame is not refilled (the iron goes on top instead)
        Play.use(pos);
        assertSame(Blocks.f_50069_.m_49966_(), frame(host.level, pos).getFill());
    }

    @Test
    void everyOtherChangeUsesABreakAndSaveLoadKeepsFillAndBreaks() {
        OttoTaovHost host = Play.host();
        BlockPos pos = Play.area();
        Play.place(ModItems.ARMORED_FRAME.get(), pos);
        Play.hold(Items.f_41913_);
        Play.use(pos);
        BlockState air = Blocks.f_50016_.m_49966_();

        // another frame state is no removal; any other block is
        assertTrue(host.level.m_46597_(pos, host.level.m_8055_(pos).m_61124_(ArmoredFrameBlock.COLOR, 2)));
        assertEquals(4, frame(host.level, pos).getRemaining());
        assertFalse(host.level.m_46597_(pos, Blocks.f_50069_.m_49966_()));
        assertEquals(3, frame(host.level, pos).getRemaining());

        // a client that lost the frame's block entity gets it back from the next data packet
        host.clientLevel.m_46747_(pos);
        // Setting air costs the next break, leaving 2. The client, whose block entity was removed
        // just before, gets the count and the iron fill back from the update.
        assertFalse(host.level.m_46597_(pos, air));
        assertEquals(2, frame(host.clientLevel, pos).getRemaining());
        assertSame(Blocks.f_50075_.m_49966_(), frame(host.clientLevel, pos).getFill());

        CompoundTag saved = frame(host.level, pos).m_187482_();
        ArmoredFrameBlockEntity loaded = new ArmoredFrameBlockEntity(pos, host.level.m_8055_(pos));
        loaded.m_142466_(saved);
        assertEquals(List.of(Blocks.f_50075_.m_49966_(), 2), List.of(loaded.getFill(), loaded.getRemaining()));
        saved.m_128405_("Remaining", 0);
        // A saved Remaining of 0 loads as 1, so a loaded frame always has at least one break left.
        loaded.m_142466_(saved);
        assertEquals(1, loaded.getRemaining());

        // With 2 left, this change is absorbed with no drop. The next one removes the frame and
        // drops its iron fill.
        assertFalse(host.level.m_46597_(pos, air));
        assertEquals(List.of(), Play.drops(pos));
        assertTrue(host.level.m_46597_(pos, air));
        assertEquals(List.of(Items.f_41913_), Play.drops(pos));
    }
}
