/*
 * Exercises the NEME repair system in the shared test host: each test claims a fresh area, and
 * most place the machine with a DDD printer to its west as the material store, open its screen and
 * fill its box fields in screen order. Buttons are found by label and clicked through the screen,
 * so the tests follow the player's path rather than calling setters. The tests cover saving a
 * blueprint file, the conditions for the ACTIVE state, rebuilding broken blocks from scrap or
 * mechanisms, energy delivered through an early-resolved capability, clamping mirrored on the
 * client, and which block entity data a blueprint keeps.
 */
package cc.zenbevia.ottotaov;

import static org.junit.jupiter.api.Assertions.*;

import cc.zenbevia.ottotaov.client.screen.NemeRepairSystemScreen;
import cc.zenbevia.ottotaov.init.ModBlockEntity;
import cc.zenbevia.ottotaov.init.ModItems;
import cc.zenbevia.ottotaov.server.block.ArmoredFrameBlockEntity;
import cc.zenbevia.ottotaov.server.block.NemeRepairSystemBlock;
import cc.zenbevia.ottotaov.server.block.NemeRepairSystemBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.verr1.taov.TaovCore;
import host.OttoTaovHost;
import java.io.File;
import java.util.List;
import java.util.Set;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.Container;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;
import org.junit.jupiter.api.Test;

class NemeRepairTest {
    /**
     * One host is started for the whole class, and tests stay apart only through the separate
     * areas Play.area() hands out.
     */
    private static final OttoTaovHost host = Play.host();

    private static NemeRepairSystemBlockEntity neme(Level level, BlockPos pos) {
        // Works on either side, since the clamp test passes the client level too; a block entity
        // of another type fails the cast.
        return (NemeRepairSystemBlockEntity) level.m_7702_(pos);
    }

    private static IEnergyStorage energy(BlockPos pos) {
        // Asks with a null side; orElseThrow makes a missing capability fail the test at once.
        return neme(host.level, pos).getCapability(ForgeCapabilities.ENERGY, null).orElseThrow();
    }

    private static boolean active(BlockPos pos) {
        // Reads the ACTIVE property from the server's current block state, so it reflects the last
        // tick, redstone change or button press without touching the block entity.
        return host.level.m_8055_(pos).m_61143_(NemeRepairSystemBlock.ACTIVE);
    }

    /** Places the system with a DDD printer beside it as its material store, and opens its screen with the box set. */
    private static Screen setUp(BlockPos pos, String... box) {
        // The printer goes on the west side, the same neighbour store() casts to Container.
        Play.place(ModItems.NEME_REPAIR_SYSTEM.get(), pos);
        Play.place(ModItems.DDD_PRINTER.get(), pos.m_121945_(Direction.WEST));
        // The held item is replaced before the right-click; the assert below requires that this
        // use opens the system's screen.
        Play.hold(Items.f_41852_);
        Play.use(pos);
        Screen screen = host.minecraft.f_91080_;
        assertInstanceOf(NemeRepairSystemScreen.class, screen);
        // Edit boxes are taken in the screen's widget order and only the first box.length are
        // filled; passing more values than there are boxes throws.
        List<EditBox> boxes = screen.m_6702_().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).toList();
        for (int i = 0; i < box.length; i++) boxes.get(i).m_94144_(box[i]);
        return screen;
    }

    private static Container store(BlockPos pos) {
        // Same west neighbour that setUp places the printer on; the cast fails if anything else
        // stands there.
        return (Container) host.level.m_7702_(pos.m_121945_(Direction.WEST));
    }

    private static void click(Screen screen, String label) {
        Button button = screen.m_6702_().stream().filter(w -> w instanceof Button b && b.m_6035_().getString().equals(label))
                .map(Button.class::cast).findFirst().orElseThrow();
        // Clicks one pixel inside the button's top-left corner, and the assert requires the screen
        // to report the click as handled.
        assertTrue(screen.m_6375_(button.f_93620_ + 1, button.f_93621_ + 1, 0));
    }

    private static File blueprintFile(BlockPos pos) {
        // The file name comes from the machine's blueprint display name, so the machine must still
        // exist when this is called.
        String name = neme(host.level, pos).getBlueprintDisplayName();
        return host.server.m_129843_(LevelResource.f_78179_).resolve("ottotaov/structures/" + name + ".nbt").toFile();
    }

    /**
     * Repeats destroyBlock until the state check passes, because one destroy can leave a block
     * standing: an armored frame loses one from its Remaining count per hit, 4 down to 3 in the
     * last test.
     */
    private static void breakFully(BlockPos pos) {
        while (!host.level.m_8055_(pos).m_60795_()) host.player.destroyBlock(pos);
    }

    @Test
    void aSavedBlueprintGetsABrokenBlockBack() {
        BlockPos pos = Play.area(), stone = pos.m_7918_(1, 0, 2);
        Play.place(Items.f_41905_, pos.m_7918_(0, 0, 2));
        Play.place(Items.f_41905_, stone);
        // Fields go offset X, Y, Z then size X, Y, Z, so offset (0,0,2) with size (2,1,1) covers
        // exactly the blocks at pos+(0,0,2) and stone at pos+(1,0,2).
        Screen screen = setUp(pos, "0", "0", "2", "2", "1", "1");
        // Three scrap in the printer's slot 0; rebuilding the one broken block must leave 2.
        store(pos).m_6836_(0, new ItemStack(TaovCore.REPAIR_SCRAP.get(), 3));
        energy(pos).receiveEnergy(10_000, false);

        // Saving writes the blueprint file at once; the file check needs no tick.
        click(screen, "Save Blueprint");
        assertTrue(blueprintFile(pos).isFile());
        // A fresh GuiGraphics records the drawn texts so they can be searched for the blueprint's
        // name.
        GuiGraphics drawn = new GuiGraphics();
        screen.m_88315_(drawn, 0, 0, 0);
        assertTrue(drawn.texts().contains(neme(host.level, pos).getBlueprintDisplayName()));

        Play.tick(1);
        assertEquals(12, host.level.m_8055_(pos).m_60791_());
        host.player.destroyBlock(stone);
        assertTrue(host.level.m_8055_(stone).m_60795_());
        Play.tick(20);
        // assertSame holds because block states are shared instances, so the rebuilt block must be
        // exactly the default state.
        assertSame(Blocks.f_50069_.m_49966_(), host.level.m_8055_(stone));
        assertEquals(2, store(pos).m_8020_(0).m_41613_());
        // 21 ticks have run since charging (one, then twenty), and the store must show 420 FE
        // drawn over them, ending at 9,580.
        assertEquals(10_000 - 21 * 20, energy(pos).getEnergyStored());
    }

    @Test
    void itRepairsOnlyWhileWorkingWithBlueprintEnergyNoSignalAndMaterial() {
        // The frame is placed and then used with a held item; the blueprint saved while it is
        // whole later rebuilds it with Remaining 4.
        BlockPos pos = Play.area(), frame = pos.m_7918_(0, 0, 2), stone = pos.m_7918_(1, 0, 2);
        Play.place(ModItems.ARMORED_FRAME.get(), frame);
        Play.hold(Items.f_41913_);
        Play.use(frame);
        Play.place(Items.f_41905_, stone);
        Screen screen = setUp(pos, "0", "0", "2", "2", "1", "1");
        // The blueprint and energy conditions need a tick to show in ACTIVE, while redstone and
        // the Working button below change it at once.
        Play.tick(1);
        assertFalse(active(pos)); // no blueprint yet
        click(screen, "Save Blueprint");
        Play.tick(1);
        assertFalse(active(pos)); // no energy

        // 30 FE gives one active tick; after the next tick only 10 are left, so 20 were drawn, and
        // that remainder leaves the machine inactive.
        energy(pos).receiveEnergy(30, false);
        Play.tick(1);
        assertTrue(active(pos));
        Play.tick(1);
        assertFalse(active(pos)); // 10 left, below the idle drain
        assertEquals(10, energy(pos).getEnergyStored());

        energy(pos).receiveEnergy(100_000, false);
        Play.tick(1);
        assertTrue(active(pos));
        // A signal of 15 on the north neighbour clears ACTIVE immediately, and setting it back to
        // 0 restores it.
        host.level.setRedstonePower(pos.m_121945_(Direction.NORTH), 15);
        assertFalse(active(pos));
        host.level.setRedstonePower(pos.m_121945_(Direction.NORTH), 0);
        assertTrue(active(pos));
        // The label shows the current state: clicking Working stops the machine, and a button
        // labelled Stopped starts it again.
        click(screen, "Working");
        assertFalse(active(pos));
        click(screen, "Stopped");
        assertTrue(active(pos));

        // without a repair mechanism the frame is skipped and the stone after it is rebuilt with scrap
        breakFully(frame);
        breakFully(stone);
        // One scrap is enough for the stone only; the frame is skipped until a repair mechanism is
        // put in slot 1.
        store(pos).m_6836_(0, new ItemStack(TaovCore.REPAIR_SCRAP.get(), 1));
        Play.tick(40);
        assertTrue(host.level.m_8055_(frame).m_60795_());
        assertSame(Blocks.f_50069_.m_49966_(), host.level.m_8055_(stone));
        store(pos).m_6836_(1, new ItemStack(TaovCore.REPAIR_MECHANISM.get(), 1));
        Play.tick(20);
        ArmoredFrameBlockEntity rebuilt = (ArmoredFrameBlockEntity) host.level.m_7702_(frame);
        assertEquals(List.of(Blocks.f_50075_.m_49966_(), 4), List.of(rebuilt.getFill(), rebuilt.getRemaining()));
        // The store must end empty: the scrap went to the stone and the mechanism to the frame.
        assertTrue(store(pos).m_7983_());

        // The path is taken before the machine is broken, because afterwards no block entity
        // exists to give the display name.
        File blueprint = blueprintFile(pos);
        host.player.destroyBlock(pos);
        assertFalse(blueprint.exists());
    }

    @Test
    void energyFromACapabilityResolvedBeforeTheSavedDataLoadsReachesTheMachine() {
        BlockPos pos = Play.area();
        Play.place(ModItems.NEME_REPAIR_SYSTEM.get(), pos);
        // This handle is resolved before the item's saved data is applied; the asserts require it
        // to stay bound to the machine's live energy.
        IEnergyStorage cable = energy(pos);
        ItemStack item = new ItemStack(ModItems.NEME_REPAIR_SYSTEM.get());
        // The item carries Energy 500 in its BlockEntityTag, which this call applies to the block
        // entity already standing at pos.
        item.m_41698_("BlockEntityTag").m_128405_("Energy", 500);
        assertTrue(BlockItem.m_40582_(host.level, host.player, pos, item));
        assertEquals(500, cable.getEnergyStored());
        cable.receiveEnergy(1000, false);
        // 500 loaded plus 1000 received must show as 1500 in the block entity's saved tag.
        assertEquals(1500, neme(host.level, pos).m_187482_().m_128451_("Energy"));
    }

    @Test
    void theServerClampsTheBoxAndTheClientDrawsIt() {
        BlockPos pos = Play.area();
        // Offset X -500 clamps to -64, offset Y 70 to 64, size X 999999 to 64 and size Y 0 to 1,
        // while offset Z 0 and size Z 64 stay.
        Screen screen = setUp(pos, "-500", "70", "0", "999999", "0", "64");
        click(screen, "Bounds: Hidden");
        // Both the server and the client block entity must hold the clamped values and the shown
        // flag.
        for (Level level : List.of(host.level, host.clientLevel)) {
            NemeRepairSystemBlockEntity be = neme(level, pos);
            assertEquals(List.of(-64, 64, 0, 64, 1, 64, true), List.of(be.getOffsetX(), be.getOffsetY(), be.getOffsetZ(),
                    be.getSizeX(), be.getSizeY(), be.getSizeZ(), be.isShowingBounds()));
        }
        GuiGraphics drawn = new GuiGraphics();
        screen.m_88315_(drawn, 0, 0, 0);
        assertTrue(drawn.texts().containsAll(List.of("Bounds: Shown", "Limit: 64", "not found")));

        @SuppressWarnings("unchecked")
        BlockEntityRendererProvider<NemeRepairSystemBlockEntity> renderer = (BlockEntityRendererProvider<NemeRepairSystemBlockEntity>)
                EntityRenderersEvent.RegisterRenderers.BLOCK_ENTITY_RENDERERS.get(ModBlockEntity.NEME_REPAIR_SYSTEM.get());
        // Clears the recorded boxes so that index 0 is the one this render adds.
        LevelRenderer.renderedLineBoxes.clear();
        renderer.m_173570_(new BlockEntityRendererProvider.Context())
                .m_6922_(neme(host.clientLevel, pos), 0, new PoseStack(), new MultiBufferSource.BufferSource(), 0, 0);
        // The outline runs from offset to offset + size in block-local coordinates: x -64 to 0, y
        // 64 to 65, z 0 to 64.
        assertEquals(new AABB(-64, 64, 0, 0, 65, 64), LevelRenderer.renderedLineBoxes.get(0).box());
    }

    @Test
    void blueprintsKeepOnlyTheFilteredBlockEntityData() throws Exception {
        BlockPos pos = Play.area(), frame = pos.m_7918_(0, 0, 2);
        Play.place(ModItems.ARMORED_FRAME.get(), frame);
        Play.hold(Items.f_41913_);
        Play.use(frame);
        // One destroy lowers the frame's Remaining to 3, the value the blueprint must capture.
        host.player.destroyBlock(frame);
        // The printer inside the box holds one scrap, so it has item data for the filter to drop.
        Play.place(ModItems.DDD_PRINTER.get(), pos.m_7918_(1, 0, 2));
        ((Container) host.level.m_7702_(pos.m_7918_(1, 0, 2))).m_6836_(0, new ItemStack(TaovCore.REPAIR_SCRAP.get(), 1));
        Screen screen = setUp(pos, "0", "0", "2", "2", "1", "1");

        click(screen, "Save Blueprint");
        // Entry 0 is the frame at (0,0,2) and entry 1 the printer at (1,0,2); the asserts below
        // rely on that order.
        ListTag blocks = NbtIo.m_128937_(blueprintFile(pos)).m_128437_("blocks", 10);
        CompoundTag frameData = blocks.m_128728_(0).m_128469_("nbt");
        assertEquals(Set.of("Fill", "Remaining"), frameData.m_128431_());
        assertEquals(3, frameData.m_128451_("Remaining"));
        assertFalse(blocks.m_128728_(1).m_128441_("nbt")); // the printer's items are not kept

        // The config value is static and shared by every test, so the finally block restores it
        // even when the assert fails.
        ModConfig.NEME_REPAIR_PRESERVE_BLOCK_ENTITY_DATA.set(false);
        try {
            click(screen, "Save Blueprint");
            assertFalse(NbtIo.m_128937_(blueprintFile(pos)).m_128437_("blocks", 10).m_128728_(0).m_128441_("nbt"));
        } finally {
            ModConfig.NEME_REPAIR_PRESERVE_BLOCK_ENTITY_DATA.set(true);
        }
    }
}
