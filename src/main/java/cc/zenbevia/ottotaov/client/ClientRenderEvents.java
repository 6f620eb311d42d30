/*
 * Wires up client rendering on the mod bus: entity and block entity renderers, a tint for the
 * armored frame block, a HUD overlay above the hotbar, and menu screens. The tint reads live
 * durability from the frame's block entity when it can, and otherwise falls back to the COLOR
 * block state property. Menu screen factories and the optional YSM crew compat are set up together
 * in client setup's main-thread work queue.
 */
package cc.zenbevia.ottotaov.client;

import cc.zenbevia.ottotaov.OttoTaov;
import cc.zenbevia.ottotaov.client.compat.CrewYsmClientCompat;
import cc.zenbevia.ottotaov.client.render.ArmoredFrameRenderer;
import cc.zenbevia.ottotaov.client.render.MissileRenderer;
import cc.zenbevia.ottotaov.client.render.NemeRepairSystemRenderer;
import cc.zenbevia.ottotaov.client.screen.DddPrinterScreen;
import cc.zenbevia.ottotaov.client.screen.LauncherScreen;
import cc.zenbevia.ottotaov.client.screen.MissileLauncherScreen;
import cc.zenbevia.ottotaov.client.screen.MysteriousHelmScreen;
import cc.zenbevia.ottotaov.client.screen.OpticalGuidanceScreen;
import cc.zenbevia.ottotaov.client.screen.ParadoxPortalScreen;
import cc.zenbevia.ottotaov.client.screen.PassiveSonarScreen;
import cc.zenbevia.ottotaov.compat.YsmCompat;
import cc.zenbevia.ottotaov.init.ModBlockEntity;
import cc.zenbevia.ottotaov.init.ModBlocks;
import cc.zenbevia.ottotaov.init.ModEntities;
import cc.zenbevia.ottotaov.init.ModMenuTypes;
import cc.zenbevia.ottotaov.server.block.ArmoredFrameBlock;
import cc.zenbevia.ottotaov.server.block.ArmoredFrameBlockEntity;
import cc.zenbevia.ottotaov.server.menu.DddPrinterMenu;
import cc.zenbevia.ottotaov.server.menu.LauncherMenu;
import cc.zenbevia.ottotaov.server.menu.MissileLauncherMenu;
import cc.zenbevia.ottotaov.server.menu.MysteriousHelmMenu;
import cc.zenbevia.ottotaov.server.menu.OpticalGuidanceMenu;
import cc.zenbevia.ottotaov.server.menu.ParadoxPortalMenu;
import cc.zenbevia.ottotaov.server.menu.PassiveSonarMenu;

import com.cainiao1053.cbcmoreshells.munitions.big_cannon.CannonTorpedoProjectileRenderer;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(
        modid = OttoTaov.MODID,
        bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT
)
public final class ClientRenderEvents {

    private ClientRenderEvents() {}

    /**
     * The four missile entity types share MissileRenderer, while the mini sub reuses the torpedo
     * projectile renderer from the CBC More Shells library.
     */
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(
                ModEntities.MISSILE.get(),
                MissileRenderer::new
        );
        event.registerEntityRenderer(
                ModEntities.HEAVY_AA_MISSILE.get(),
                MissileRenderer::new
        );
        event.registerEntityRenderer(
                ModEntities.ANTI_SHIP_MISSILE.get(),
                MissileRenderer::new
        );
        event.registerEntityRenderer(
                ModEntities.HARPON_ANTI_SHIP_MISSILE.get(),
                MissileRenderer::new
        );
        event.registerEntityRenderer(
                ModEntities.YARI_MINI_SUB.get(),
                CannonTorpedoProjectileRenderer::new
        );
        event.registerBlockEntityRenderer(
                ModBlockEntity.NEME_REPAIR_SYSTEM.get(),
                NemeRepairSystemRenderer::new
        );
        event.registerBlockEntityRenderer(
                ModBlockEntity.ARMORED_FRAME.get(),
                ArmoredFrameRenderer::new
        );
    }

    /** {@link RegisterColorHandlersEvent.Block} — アーマードフレームに残り耐久に応じた色を付与。 */
    @SubscribeEvent
    public static void registerBlockColors(RegisterColorHandlersEvent.Block event) {
        event.register((state, world, pos, tintIndex) -> {
            // The COLOR value stored in the block state is the fallback when the block entity
            // can't be read.
            int cStatus = state.m_61143_(ArmoredFrameBlock.COLOR);
            // Color can be requested without a world or position; in that case only the state
            // value is used.
            if (world != null && pos != null) {
                try {
                    // Any NullPointerException from this lookup is swallowed, leaving the state
                    // value in place.
                    if (world.m_7702_(pos) instanceof ArmoredFrameBlockEntity frame) {
                        // Live remaining durability takes priority over the stored state, mapped
                        // through the same colorFor as the block.
                        cStatus = ArmoredFrameBlock.colorFor(frame.getRemaining());
                    }
                } catch (NullPointerException ignored) {
                    // Fall back to the color stored in the block state.
                }
            }
            // tintIndex is ignored, so every tinted face gets one color. For example, status 2
            // gives 0xEE9A37, while 0 or any value outside 1 to 3 gives light grey.
            return switch (cStatus) {
                case 3 -> 0xD64C47; // red
                case 2 -> 0xEE9A37; // orange
                case 1 -> 0x45B66A; // green
                default -> 0xCFD5D8; // light grey
            };
        }, ModBlocks.ARMORED_FRAME.get());
    }

    @SubscribeEvent
    public static void registerGuiOverlays(RegisterGuiOverlaysEvent event) {
        // The overlay is drawn directly above the vanilla hotbar layer, under the id
        // head_displayer.
        event.registerAbove(
                VanillaGuiOverlay.HOTBAR.id(),
                "head_displayer",
                HeadDisplayerOverlay.OVERLAY
        );
    }

    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // Screen factories are registered inside enqueueWork, so they run on the main thread
        // rather than the parallel setup thread.
        event.enqueueWork(() -> {
            // Each call pairs a menu type with its screen constructor; the explicitly typed lambda
            // parameters fix which menu class that screen receives.
            MenuScreens.m_96206_(ModMenuTypes.LAUNCHER.get(),
                    (LauncherMenu menu, Inventory inv, Component title) -> new LauncherScreen(menu, inv, title));
            MenuScreens.m_96206_(ModMenuTypes.OPTICAL_GUIDANCE.get(),
                    (OpticalGuidanceMenu menu, Inventory inv, Component title) -> new OpticalGuidanceScreen(menu, inv, title));
            MenuScreens.m_96206_(ModMenuTypes.MISSILE_LAUNCHER.get(),
                    (MissileLauncherMenu menu, Inventory inv, Component title) -> new MissileLauncherScreen(menu, inv, title));
            MenuScreens.m_96206_(ModMenuTypes.PASSIVE_SONAR.get(),
                    (PassiveSonarMenu menu, Inventory inv, Component title) -> new PassiveSonarScreen(menu, inv, title));
            MenuScreens.m_96206_(ModMenuTypes.DDD_PRINTER.get(),
                    (DddPrinterMenu menu, Inventory inv, Component title) -> new DddPrinterScreen(menu, inv, title));
            MenuScreens.m_96206_(ModMenuTypes.PARADOX_PORTAL.get(),
                    (ParadoxPortalMenu menu, Inventory inv, Component title) -> new ParadoxPortalScreen(menu, inv, title));
            MenuScreens.m_96206_(ModMenuTypes.MYSTERIOUS_HELM.get(),
                    (MysteriousHelmMenu menu, Inventory inv, Component title) -> new MysteriousHelmScreen(menu, inv, title));
            // YSM crew compat starts only when YsmCompat reports its client runtime as available.
            if (YsmCompat.isClientRuntimeAvailable()) {
                CrewYsmClientCompat.init();
            }
        });
    }
}
