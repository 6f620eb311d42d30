/*
 * Registers seven menu types under the ottotaov namespace through a deferred register that init
 * attaches to the mod event bus. Each type is built by IForgeMenuType.create from a menu class's
 * fromNetwork factory. That means the receiving side rebuilds its menu from the extra buffer data
 * sent when the menu is opened.
 */
package cc.zenbevia.ottotaov.init;

import cc.zenbevia.ottotaov.server.menu.DddPrinterMenu;
import cc.zenbevia.ottotaov.server.menu.LauncherMenu;
import cc.zenbevia.ottotaov.server.menu.MissileLauncherMenu;
import cc.zenbevia.ottotaov.server.menu.MysteriousHelmMenu;
import cc.zenbevia.ottotaov.server.menu.OpticalGuidanceMenu;
import cc.zenbevia.ottotaov.server.menu.ParadoxPortalMenu;
import cc.zenbevia.ottotaov.server.menu.PassiveSonarMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMenuTypes {

    private ModMenuTypes() {}

    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "ottotaov");

    /**
     * Several names here are the same strings ModItems uses: optical_guidance, missile_launcher,
     * passiev_sonar, ddd_printer, paradox_portal and mysterious_helm. Menu types live in a
     * separate registry, so the matching names do not clash.
     */
    public static final RegistryObject<MenuType<LauncherMenu>> LAUNCHER =
            MENU_TYPES.register("launcher",
                    () -> IForgeMenuType.create(LauncherMenu::fromNetwork));

    public static final RegistryObject<MenuType<OpticalGuidanceMenu>> OPTICAL_GUIDANCE =
            MENU_TYPES.register("optical_guidance",
                    () -> IForgeMenuType.create(OpticalGuidanceMenu::fromNetwork));

    public static final RegistryObject<MenuType<MissileLauncherMenu>> MISSILE_LAUNCHER =
            MENU_TYPES.register("missile_launcher",
                    () -> IForgeMenuType.create(MissileLauncherMenu::fromNetwork));

    public static final RegistryObject<MenuType<PassiveSonarMenu>> PASSIVE_SONAR =
            MENU_TYPES.register("passiev_sonar",
                    () -> IForgeMenuType.create(PassiveSonarMenu::fromNetwork));

    public static final RegistryObject<MenuType<DddPrinterMenu>> DDD_PRINTER =
            MENU_TYPES.register("ddd_printer",
                    () -> IForgeMenuType.create(DddPrinterMenu::fromNetwork));

    public static final RegistryObject<MenuType<ParadoxPortalMenu>> PARADOX_PORTAL =
            MENU_TYPES.register("paradox_portal",
                    () -> IForgeMenuType.create(ParadoxPortalMenu::fromNetwork));

    public static final RegistryObject<MenuType<MysteriousHelmMenu>> MYSTERIOUS_HELM =
            MENU_TYPES.register("mysterious_helm",
                    () -> IForgeMenuType.create(MysteriousHelmMenu::fromNetwork));

    /**
     * Call this once with the mod event bus. The fields above stay unfilled until the register
     * fires.
     */
    public static void init(IEventBus modEventBus) {
        MENU_TYPES.register(modEventBus);
    }
}
