/*
 * Declares the mod's blocks in a deferred register under the "ottotaov" namespace and attaches it
 * to an event bus through init. Most blocks get their properties by copying those of
 * Blocks.f_50075_ and then adjusting the copy; the armored frame instead starts from a fresh
 * property set. Each constructor runs lazily inside a supplier when the block registration event
 * fires. ModBlockEntity reads these RegistryObjects with get() inside its own suppliers, so init
 * here must have been called for those reads to succeed.
 */
package cc.zenbevia.ottotaov.init;

import cc.zenbevia.ottotaov.munitions.yari_mini_sub.YariMiniSubBlock;
import cc.zenbevia.ottotaov.server.block.ArmoredFrameBlock;
import cc.zenbevia.ottotaov.server.block.DddPrinterBlock;
import cc.zenbevia.ottotaov.server.block.EnigmaticDecoderBlock;
import cc.zenbevia.ottotaov.server.block.MissileLauncherBlock;
import cc.zenbevia.ottotaov.server.block.MissileLauncherFlapBlock;
import cc.zenbevia.ottotaov.server.block.MissileLauncherTopBlock;
import cc.zenbevia.ottotaov.server.block.MysteriousHelmBlock;
import cc.zenbevia.ottotaov.server.block.NemeRepairSystemBlock;
import cc.zenbevia.ottotaov.server.block.OpticalGuidanceBlock;
import cc.zenbevia.ottotaov.server.block.ParadoxPortalBlock;
import cc.zenbevia.ottotaov.server.block.PassiveSonarBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "ottotaov");

    /**
     * Each property chain starts from the copied settings, so only the calls after the copy differ
     * between blocks. For the three launcher parts and the optical guidance block, the copy is
     * followed by m_60955_ alone.
     */
    public static final RegistryObject<Block> MISSILE_LAUNCHER =
            BLOCKS.register("missile_launcher", () -> new MissileLauncherBlock(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50075_)
                            .m_60955_()
            ));

    public static final RegistryObject<Block> MISSILE_LAUNCHER_FLAP =
            BLOCKS.register("missile_launcher_flap", () -> new MissileLauncherFlapBlock(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50075_)
                            .m_60955_()
            ));

    public static final RegistryObject<Block> MISSILE_LAUNCHER_TOP =
            BLOCKS.register("missile_launcher_top", () -> new MissileLauncherTopBlock(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50075_)
                            .m_60955_()
            ));

    public static final RegistryObject<Block> OPTICAL_GUIDANCE =
            BLOCKS.register("optical_guidance", () -> new OpticalGuidanceBlock(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50075_)
                            .m_60955_()
            ));

    /**
     * From this block through the printer, the chain also adds m_60978_ with 2.0f on top of the
     * copied settings.
     */
    public static final RegistryObject<Block> YARI_MINI_SUB =
            BLOCKS.register("yari_mini_sub", () -> new YariMiniSubBlock(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50075_)
                            .m_60955_()
                            .m_60978_(2.0f)
            ));
    /**
     * The id "passiev_sonar" is the same string the sonar's block entity type uses in
     * ModBlockEntity.
     */
    public static final RegistryObject<Block> PASSIVE_SONAR =
            BLOCKS.register("passiev_sonar", () -> new PassiveSonarBlock(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50075_)
                            .m_60955_()
                            .m_60978_(2.0f)
            ));
    public static final RegistryObject<Block> ENIGMATIC_DECODER = BLOCKS.register(
            "enigmatic_decoder",
            () -> new EnigmaticDecoderBlock(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50075_)
                            .m_60955_()
                            .m_60978_(2.0f)
            )
    );
    public static final RegistryObject<Block> DDD_PRINTER = BLOCKS.register(
            "ddd_printer",
            () -> new DddPrinterBlock(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60955_().m_60978_(2.0f))
    );

    /**
     * The function given to m_60953_ reads the ACTIVE property of each state, returning 12 when it
     * is true and 0 when it is false. Toggling ACTIVE through a state change is therefore what
     * switches this value, and the value is never fixed per block.
     */
    public static final RegistryObject<Block> NEME_REPAIR_SYSTEM = BLOCKS.register(
            "nemerepairsystem",
            () -> new NemeRepairSystemBlock(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50075_)
                            .m_60955_()
                            .m_60978_(2.5f)
                            .m_60953_(state -> state.m_61143_(NemeRepairSystemBlock.ACTIVE) ? 12 : 0)
            )
    );
    /**
     * The portal and the helm use m_60913_ with two values instead of the single-value m_60978_
     * used above. The first value differs (5.0f here, 4.0f for the helm), and both use 1200.0f as
     * the second.
     */
    public static final RegistryObject<Block> PARADOX_PORTAL =
            BLOCKS.register("paradox_portal", () -> new ParadoxPortalBlock(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50075_)
                            .m_60955_()
                            .m_60913_(5.0f, 1200.0f)
            ));

    public static final RegistryObject<Block> MYSTERIOUS_HELM =
            BLOCKS.register("mysterious_helm", () -> new MysteriousHelmBlock(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50075_)
                            .m_60955_()
                            .m_60913_(4.0f, 1200.0f)
            ));

    /**
     * This is the only block here that does not copy Blocks.f_50075_; it starts from m_284310_()
     * instead, so none of that source block's settings carry over.
     */
    public static final RegistryObject<Block> ARMORED_FRAME =
            BLOCKS.register("armored_frame", () -> new ArmoredFrameBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_60913_(1.0f,6.0f)
                            .m_60955_()
            ));
    private ModBlocks() {}

    /**
     * Must be called with the mod event bus during construction so the suppliers above run during
     * block registration.
     */
    public static void init(IEventBus bus) {
        BLOCKS.register(bus);
    }
}
