/*
 * Registers the mod's single creative tab through a deferred register keyed to
 * Registries.f_279569_, which init attaches to an event bus. The tab's icon is the handheld
 * launcher item. Its contents come from a generator lambda that adds ModItems entries in a fixed
 * order, so the order of the calls is the order shown in the tab. The gravitic brush is added only
 * when GraviticBrushItem.hasYSM() returns true.
 */
package cc.zenbevia.ottotaov.init;

import cc.zenbevia.ottotaov.item.GraviticBrushItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, "ottotaov");

    /**
     * Every ItemStack and item lookup sits inside a lambda, so ModItems' objects are read only
     * later, when the icon and contents are built, not when this tab is registered.
     */
    public static final RegistryObject<CreativeModeTab> MAIN_TAB = CREATIVE_MODE_TABS.register("main", () ->
            CreativeModeTab.builder()
                    .m_257737_(() -> new ItemStack(ModItems.HANDLE_MISSILE_LAUNCHER.get()))
                    .m_257941_(Component.m_237113_("大冒险轮椅"))
                    .m_257501_((parameters, output) -> {
                        // 发射器三件套
                        output.m_246326_(ModItems.MISSILE_LAUNCHER.get());
                        output.m_246326_(ModItems.MISSILE_LAUNCHER_FLAP.get());
                        output.m_246326_(ModItems.MISSILE_LAUNCHER_TOP.get());
                        // 光学制导仪
                        output.m_246326_(ModItems.OPTICAL_GUIDANCE.get());

                        // 手持发射器
                        output.m_246326_(ModItems.HANDLE_MISSILE_LAUNCHER.get());

                        // 弹药
                        output.m_246326_(ModItems.MISSILE.get());
                        output.m_246326_(ModItems.HEAVY_AA_MISSILE.get());
                        output.m_246326_(ModItems.ANTI_SHIP_MISSILE.get());
                        output.m_246326_(ModItems.HARPON_ANTI_SHIP_MISSILE.get());
                        output.m_246326_(ModItems.YARI_MINI_SUB.get());
                        output.m_246326_(ModItems.PASSIVE_SONAR.get());
                        output.m_246326_(ModItems.ENIGMATIC_DECODER.get());

                        // The remaining items follow the ammunition group in the same fixed order;
                        // moving any of these calls moves that item in the tab.
                        output.m_246326_(ModItems.FILAMENT_RECYCLER.get());
                        output.m_246326_(ModItems.PRINTER_FILAMENT.get());
                        output.m_246326_(ModItems.DDD_PRINTER.get());
                        output.m_246326_(ModItems.NEME_REPAIR_SYSTEM.get());
                        output.m_246326_(ModItems.PARADOX_PORTAL.get());
                        output.m_246326_(ModItems.MYSTERIOUS_HELM.get());
                        output.m_246326_(ModItems.INSTRUMENT_OF_CIRCUITY.get());
                        output.m_246326_(ModItems.INSTRUMENT_OF_UGM27.get());
                        output.m_246326_(ModItems.HEAD_DISPLAYER.get());
                        output.m_246326_(ModItems.ARMORED_FRAME.get());
                        // Because this check sits inside the generator, it is evaluated each time
                        // the contents are built rather than once at startup. When it returns
                        // false, the brush is simply left out of the tab.
                        if (GraviticBrushItem.hasYSM()) {
                            output.m_246326_(ModItems.GRAVITIC_BRUSH.get());
                        }
                    })
                    .m_257652_());


    private ModCreativeTabs() {}

    /**
     * Must be called with the mod event bus so the tab supplier runs during registration.
     */
    public static void init(IEventBus bus) {
        CREATIVE_MODE_TABS.register(bus);
    }
}
