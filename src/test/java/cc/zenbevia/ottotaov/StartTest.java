/*
 * Starts the mod in the test host with OttoTaovHost.start and checks, in one test, that
 * registration, the network channel, common setup, client registration, the creative tab and the
 * Level mixin all took effect. The two helpers read shared static state: count reads the Forge
 * registries, and tabItems rebuilds the one creative tab so that it matches the current ModList.
 * The Yes Steve Model toggle in the test changes that shared ModList, so the test restores it
 * before continuing.
 */
package cc.zenbevia.ottotaov;

import static org.junit.jupiter.api.Assertions.*;

import cc.zenbevia.ottotaov.compat.CbcArmorCompat;
import cc.zenbevia.ottotaov.init.ModBlockEntity;
import cc.zenbevia.ottotaov.init.ModBlocks;
import cc.zenbevia.ottotaov.init.ModCreativeTabs;
import cc.zenbevia.ottotaov.init.ModEntities;
import cc.zenbevia.ottotaov.init.ModItems;
import cc.zenbevia.ottotaov.network.ModNetwork;
import cc.zenbevia.ottotaov.server.block.ArmoredFrameBlockEntity;
import com.cainiao1053.cbcmoreshells.index.CBCMSMunitionPropertiesHandlers;
import host.MixinAgent;
import host.OttoTaovHost;
import java.util.List;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistry;
import org.junit.jupiter.api.Test;
import rbasamoyai.createbigcannons.block_armor_properties.BlockArmorPropertiesHandler;
import rbasamoyai.createbigcannons.munitions.config.MunitionPropertiesHandler;

class StartTest {
    /**
     * Counts only the keys whose namespace is ottotaov, so entries from vanilla or other mods in
     * the same registry are not counted.
     */
    static long count(String registry) {
        return ForgeRegistry.named(registry).getKeys().stream().filter(id -> id.m_135827_().equals("ottotaov")).count();
    }

    static List<Item> tabItems() {
        CreativeModeTab tab = ModCreativeTabs.MAIN_TAB.get();
        // The tab is rebuilt on each call before its items are read, so a change to the ModList
        // (as at 70) shows up in the next result.
        tab.m_269498_(new CreativeModeTab.ItemDisplayParameters(false));
        return tab.m_260957_().stream().map(ItemStack::m_41720_).toList();
    }

    @Test
    void startRegistersEverythingAndAppliesTheMixins() {
        OttoTaovHost host = OttoTaovHost.start();
        // The two lists pair by position: 12 blocks, 23 items, 5 entity types, 11 block entity
        // types, 7 menus and 1 creative tab.
        assertEquals(List.of(12L, 23L, 5L, 11L, 7L, 1L), List.of(count("block"), count("item"), count("entity_type"),
                count("block_entity_type"), count("menu"), count("creative_mode_tab")));
        // The lookup uses the path exactly as registered, passiev_sonar.
        assertNotNull(ForgeRegistry.named("block").getValue(new net.minecraft.resources.ResourceLocation("ottotaov", "passiev_sonar")));
        assertEquals("ottotaov:main", ModNetwork.CHANNEL.getName().toString());
        // Checks the channel by how many message types it holds, 18, and not by which ones they
        // are.
        assertEquals(18, ModNetwork.CHANNEL.messageTypes().size());

        // common setup
        assertSame(CBCMSMunitionPropertiesHandlers.TORPEDO_PROJECTILE, MunitionPropertiesHandler.getHandler(ModEntities.YARI_MINI_SUB.get()));
        // Checks only that the armored frame's armor properties object is a class nested inside
        // CbcArmorCompat, which shows that the compat layer supplied it.
        assertSame(CbcArmorCompat.class, BlockArmorPropertiesHandler.getProperties(ModBlocks.ARMORED_FRAME.get().m_49966_()).getClass().getEnclosingClass());

        // client setup and client registration
        assertEquals(7, MenuScreens.screens().size());
        // There are 5 entity renderers for the 5 entity types, but only 2 block entity renderers
        // for the 11 block entity types.
        assertEquals(5, EntityRenderersEvent.RegisterRenderers.ENTITY_RENDERERS.size());
        assertEquals(2, EntityRenderersEvent.RegisterRenderers.BLOCK_ENTITY_RENDERERS.size());
        assertTrue(RegisterColorHandlersEvent.Block.BLOCK_COLORS.containsKey(ModBlocks.ARMORED_FRAME.get()));
        List<String> overlays = RegisterGuiOverlaysEvent.OVERLAYS.stream().map(e -> e.id().toString()).toList();
        // The head displayer must come directly after the vanilla hotbar. If the hotbar were
        // missing, indexOf would give -1, so the expected index would become 0.
        assertEquals(overlays.indexOf("minecraft:hotbar") + 1, overlays.indexOf("ottotaov:head_displayer"));
        assertEquals(8, RegisterKeyMappingsEvent.KEY_MAPPINGS.size());

        // the creative tab: every item once, the gravitic brush only while Yes Steve Model is loaded
        List<Item> withYsm = tabItems();
        // Counts distinct items: 23 is the same as the item registry count at 48.
        assertEquals(23, withYsm.stream().distinct().count());
        // This flag is shared by the whole run, so the finally block turns it back on even when an
        // assertion fails.
        ModList.get().setLoaded("yes_steve_model", false);
        try {
            List<Item> without = tabItems();
            // Here size is checked rather than the distinct count. This gives 23 - 1 = 22, so the
            // only item that drops out is the brush, and no duplicates appear.
            assertEquals(22, without.size());
            assertFalse(without.contains(ModItems.GRAVITIC_BRUSH.get()));
        } finally {
            ModList.get().setLoaded("yes_steve_model", true);
        }

        // the Level.setBlock mixin keeps an armored frame with breaks left
        assertTrue(MixinAgent.transformed.contains("net.minecraft.world.level.Level"));
        BlockPos pos = new BlockPos(40, 64, 40);
        // Places an armored frame, which also creates its block entity, as 83 confirms before the
        // removal is attempted.
        host.level.m_46597_(pos, ModBlocks.ARMORED_FRAME.get().m_49966_());
        assertTrue(host.level.m_7702_(pos) instanceof ArmoredFrameBlockEntity);
        // The mixin refuses to replace the frame with air, so setBlock returns false. Both the
        // block and its block entity stay in place, as 85 and 86 check.
        assertFalse(host.level.m_46597_(pos, Blocks.f_50016_.m_49966_()));
        assertSame(ModBlocks.ARMORED_FRAME.get(), host.level.m_8055_(pos).m_60734_());
        assertSame(ModBlockEntity.ARMORED_FRAME.get(), host.level.m_7702_(pos).m_58903_());
    }
}
