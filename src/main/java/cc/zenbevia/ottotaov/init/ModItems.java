/*
 * Declares every item in the ottotaov namespace through one deferred register. Each entry is a
 * supplier, and init runs them all when it attaches the register to the mod event bus. Twelve of
 * the 23 entries wrap a block from ModBlocks and read it through get() inside their supplier, so
 * those blocks must already be registered when the suppliers run. The four missile entries also
 * feed isMissileAmmo, which checks a stack against all of them at once.
 */
package cc.zenbevia.ottotaov.init;

import cc.zenbevia.ottotaov.item.EnigmaticDecoderBlockItem;
import cc.zenbevia.ottotaov.item.FilamentRecyclerItem;
import cc.zenbevia.ottotaov.item.GraviticBrushItem;
import cc.zenbevia.ottotaov.item.HandheldMissileLauncherItem;
import cc.zenbevia.ottotaov.item.HeadDisplayerItem;
import cc.zenbevia.ottotaov.item.InstrumentOfCircuityItem;
import cc.zenbevia.ottotaov.item.InstrumentOfUGM27Item;
import cc.zenbevia.ottotaov.item.MissileItem;
import cc.zenbevia.ottotaov.item.MissileLauncherBlockItem;
import cc.zenbevia.ottotaov.item.MysteriousHelmBlockItem;
import cc.zenbevia.ottotaov.item.OpticalGuidanceBlockItem;
import cc.zenbevia.ottotaov.item.ParadoxPortalBlockItem;
import cc.zenbevia.ottotaov.item.PassiveSonarBlockItem;
import cc.zenbevia.ottotaov.item.PrinterFilamentItem;
import cc.zenbevia.ottotaov.item.ShiftTooltip;
import cc.zenbevia.ottotaov.munitions.yari_mini_sub.YariMiniSubBlockItem;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static registry fields and helpers, and its private constructor stops it being
 * instantiated.
 */
public final class ModItems {

    private ModItems() {}

    /**
     * Each name passed to register below becomes the path of an item id, such as ottotaov:missile.
     * Renaming a string changes that id, so anything stored under the old id no longer resolves.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "ottotaov");

    /**
     * The launcher body, flap and top all use MissileLauncherBlockItem and differ only in the
     * block they wrap. Each passes 1 to m_41487_.
     */
    public static final RegistryObject<Item> MISSILE_LAUNCHER = ITEMS.register(
            "missile_launcher",
            () -> new MissileLauncherBlockItem(ModBlocks.MISSILE_LAUNCHER.get(),
                    new Item.Properties().m_41487_(1))
    );

    public static final RegistryObject<Item> MISSILE_LAUNCHER_FLAP = ITEMS.register(
            "missile_launcher_flap",
            () -> new MissileLauncherBlockItem(ModBlocks.MISSILE_LAUNCHER_FLAP.get(),
                    new Item.Properties().m_41487_(1))
    );

    public static final RegistryObject<Item> MISSILE_LAUNCHER_TOP = ITEMS.register(
            "missile_launcher_top",
            () -> new MissileLauncherBlockItem(ModBlocks.MISSILE_LAUNCHER_TOP.get(),
                    new Item.Properties().m_41487_(1))
    );

    public static final RegistryObject<Item> OPTICAL_GUIDANCE = ITEMS.register(
            "optical_guidance",
            () -> new OpticalGuidanceBlockItem(ModBlocks.OPTICAL_GUIDANCE.get(), new Item.Properties())
    );

    /**
     * Unlike the launcher entries above, the handheld launcher wraps no block and is built from
     * Properties alone.
     */
    public static final RegistryObject<Item> HANDLE_MISSILE_LAUNCHER = ITEMS.register(
            "handle_missile_launcher",
            () -> new HandheldMissileLauncherItem(new Item.Properties().m_41487_(1))
    );

    public static final RegistryObject<Item> MISSILE = ITEMS.register(
            "missile",
            () -> new MissileItem(new Item.Properties().m_41487_(16))
    );

    /**
     * The heavy AA, anti-ship and Harpon entries use the MissileItem constructor that also takes a
     * tooltip key and the number 3. Each passes 8 to m_41487_, while the plain MISSILE uses the
     * one-argument form and passes 16.
     */
    public static final RegistryObject<Item> HEAVY_AA_MISSILE = ITEMS.register(
            "heavy_aa_missile",
            () -> new MissileItem(new Item.Properties().m_41487_(8),
                    "tooltip.ottotaov.heavy_aa_missile.detail",
                    3)
    );

    public static final RegistryObject<Item> ANTI_SHIP_MISSILE = ITEMS.register(
            "antiship_missile",
            () -> new MissileItem(new Item.Properties().m_41487_(8),
                    "tooltip.ottotaov.antiship_missile.detail",
                    3)
    );

    public static final RegistryObject<Item> HARPON_ANTI_SHIP_MISSILE = ITEMS.register(
            "harpon_antiship_missile",
            () -> new MissileItem(new Item.Properties().m_41487_(8),
                    "tooltip.ottotaov.harpon_antiship_missile.detail",
                    3)
    );

    /**
     * Checks the stack with m_150930_ against each of the four missile items in turn and stops at
     * the first match. A missile entry added above is not counted as ammo until it is added to
     * this chain too.
     */
    public static boolean isMissileAmmo(ItemStack stack) {
        return stack.m_150930_(MISSILE.get())
                || stack.m_150930_(HEAVY_AA_MISSILE.get())
                || stack.m_150930_(ANTI_SHIP_MISSILE.get())
                || stack.m_150930_(HARPON_ANTI_SHIP_MISSILE.get());
    }

    public static final RegistryObject<Item> YARI_MINI_SUB = ITEMS.register(
            "yari_mini_sub",
            () -> new YariMiniSubBlockItem(ModBlocks.YARI_MINI_SUB.get(),
                    new Item.Properties().m_41487_(1))
    );

    /**
     * The id string here is used exactly as written, and ModMenuTypes registers its passive sonar
     * menu under the same string. Changing it changes the item id.
     */
    public static final RegistryObject<Item> PASSIVE_SONAR = ITEMS.register(
            "passiev_sonar",
            () -> new PassiveSonarBlockItem(ModBlocks.PASSIVE_SONAR.get(),
                    new Item.Properties().m_41487_(1))
    );

    public static final RegistryObject<Item> ENIGMATIC_DECODER = ITEMS.register(
            "enigmatic_decoder",
            () -> new EnigmaticDecoderBlockItem(ModBlocks.ENIGMATIC_DECODER.get(),
                    new Item.Properties().m_41487_(1))
    );

    public static final RegistryObject<Item> FILAMENT_RECYCLER = ITEMS.register(
            "filament_recycler",
            () -> new FilamentRecyclerItem(new Item.Properties().m_41487_(1))
    );

    /**
     * FilamentRecyclerItem creates stacks of this item and uses its m_41459_ value to decide how
     * large each stack it hands out may be.
     */
    public static final RegistryObject<Item> PRINTER_FILAMENT = ITEMS.register(
            "printer_filament",
            () -> new PrinterFilamentItem(new Item.Properties().m_41487_(64))
    );

    public static final RegistryObject<Item> DDD_PRINTER = ITEMS.register(
            "ddd_printer",
            () -> new BlockItem(ModBlocks.DDD_PRINTER.get(),
                    new Item.Properties().m_41487_(64))
    );

    /**
     * DDD_PRINTER and ARMORED_FRAME use a plain BlockItem. This entry instead subclasses BlockItem
     * inline so it can override m_7373_ and add a ShiftTooltip section.
     */
    public static final RegistryObject<Item> NEME_REPAIR_SYSTEM = ITEMS.register(
            "nemerepairsystem",
            () -> new BlockItem(ModBlocks.NEME_REPAIR_SYSTEM.get(),
                    new Item.Properties().m_41487_(64)) {
                @Override
                public void m_7373_(ItemStack stack, Level level,
                                    List<Component> tooltip, TooltipFlag flag) {
                    // The super call runs first so the base tooltip lines stay ahead of the
                    // ShiftTooltip section appended next.
                    super.m_7373_(stack, level, tooltip, flag);
                    ShiftTooltip.append(tooltip,
                            "tooltip.ottotaov.nemerepairsystem.detail", 2);
                }
            }
    );

    public static final RegistryObject<Item> PARADOX_PORTAL = ITEMS.register(
            "paradox_portal",
            () -> new ParadoxPortalBlockItem(ModBlocks.PARADOX_PORTAL.get(),
                    new Item.Properties().m_41487_(64))
    );

    public static final RegistryObject<Item> MYSTERIOUS_HELM = ITEMS.register(
            "mysterious_helm",
            () -> new MysteriousHelmBlockItem(ModBlocks.MYSTERIOUS_HELM.get(),
                    new Item.Properties().m_41487_(64))
    );

    public static final RegistryObject<Item> GRAVITIC_BRUSH = ITEMS.register(
            "gravitic_brush",
            () -> new GraviticBrushItem(new Item.Properties().m_41487_(1))
    );

    public static final RegistryObject<Item> INSTRUMENT_OF_CIRCUITY = ITEMS.register(
            "instrument_of_circuity",
            () -> new InstrumentOfCircuityItem(new Item.Properties().m_41487_(1))
    );

    public static final RegistryObject<Item> INSTRUMENT_OF_UGM27 = ITEMS.register(
            "instrument_of_ugm27",
            () -> new InstrumentOfUGM27Item(new Item.Properties().m_41487_(1))
    );

    /**
     * HEAD_DISPLAYER, OPTICAL_GUIDANCE and ARMORED_FRAME pass default Properties with no m_41487_
     * call.
     */
    public static final RegistryObject<Item> HEAD_DISPLAYER = ITEMS.register(
            "head_displayer",
            () -> new HeadDisplayerItem(new Item.Properties())
    );

    public static final RegistryObject<Item> ARMORED_FRAME = ITEMS.register(
            "armored_frame",
            () -> new BlockItem(ModBlocks.ARMORED_FRAME.get(), new Item.Properties())
    );

    /**
     * Call this once with the mod event bus. Until the register fires, none of the suppliers above
     * has run, and get() on any of these fields fails.
     */
    public static void init(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }
}
