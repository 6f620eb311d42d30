/*
 * Declares the mod's block entity types in one deferred register under the "ottotaov" namespace,
 * each bound to a single block taken from ModBlocks, and attaches that register to an event bus
 * through init. Every type is built inside a supplier, so the ModBlocks.get() calls in the lambdas
 * only run when the registration event fires. Forge registers blocks before block entity types, so
 * by then those blocks already exist. init must be called with the mod event bus during mod
 * construction, or every RegistryObject here stays empty. The static block passes the paradox
 * portal type to ParadoxPortalBlock as a lazy supplier.
 */
package cc.zenbevia.ottotaov.init;

import cc.zenbevia.ottotaov.server.block.ArmoredFrameBlockEntity;
import cc.zenbevia.ottotaov.server.block.DddPrinterBlockEntity;
import cc.zenbevia.ottotaov.server.block.EnigmaticDecoderBlockEntity;
import cc.zenbevia.ottotaov.server.block.MissileLauncherBlockEntity;
import cc.zenbevia.ottotaov.server.block.MissileLauncherFlapBlockEntity;
import cc.zenbevia.ottotaov.server.block.MissileLauncherTopBlockEntity;
import cc.zenbevia.ottotaov.server.block.MysteriousHelmBlockEntity;
import cc.zenbevia.ottotaov.server.block.NemeRepairSystemBlockEntity;
import cc.zenbevia.ottotaov.server.block.OpticalGuidanceBlockEntity;
import cc.zenbevia.ottotaov.server.block.ParadoxPortalBlock;
import cc.zenbevia.ottotaov.server.block.ParadoxPortalBlockEntity;
import cc.zenbevia.ottotaov.server.block.PassiveSonarBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlockEntity {
    /**
     * All types below share this one register. Each register call only records a name and a
     * supplier, and nothing is built until the registration event fires for the bus that init
     * attaches it to.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "ottotaov");

    /** 发射器基座 */
    public static final RegistryObject<BlockEntityType<MissileLauncherBlockEntity>> MISSILE_LAUNCHER = BLOCK_ENTITIES.register("missile_launcher", () -> BlockEntityType.Builder.m_155273_(MissileLauncherBlockEntity::new, ModBlocks.MISSILE_LAUNCHER.get()).m_58966_(null));

    /** 发射器翼部 BE */
    public static final RegistryObject<BlockEntityType<MissileLauncherFlapBlockEntity>> MISSILE_LAUNCHER_FLAP = BLOCK_ENTITIES.register("missile_launcher_flap", () -> BlockEntityType.Builder.m_155273_(
            MissileLauncherFlapBlockEntity::new,
            ModBlocks.MISSILE_LAUNCHER_FLAP.get()
    ).m_58966_(null));

    /** 发射器顶部 BE */
    public static final RegistryObject<BlockEntityType<MissileLauncherTopBlockEntity>> MISSILE_LAUNCHER_TOP = BLOCK_ENTITIES.register("missile_launcher_top", () -> BlockEntityType.Builder.m_155273_(MissileLauncherTopBlockEntity::new, ModBlocks.MISSILE_LAUNCHER_TOP.get()).m_58966_(null));

    /** 光学制导仪BE*/
    public static final RegistryObject<BlockEntityType<OpticalGuidanceBlockEntity>> OPTICAL_GUIDANCE = BLOCK_ENTITIES.register("optical_guidance", () -> BlockEntityType.Builder.m_155273_(OpticalGuidanceBlockEntity::new, ModBlocks.OPTICAL_GUIDANCE.get()).m_58966_(null));

    /**
     * The registry id is the string "passiev_sonar", the same one the block uses in ModBlocks.
     * Saved block entities are looked up by this exact string, so changing it breaks the link to
     * existing ones.
     */
    public static final RegistryObject<BlockEntityType<PassiveSonarBlockEntity>> PASSIVE_SONAR = BLOCK_ENTITIES.register("passiev_sonar", () -> BlockEntityType.Builder.m_155273_(
            PassiveSonarBlockEntity::new,
            ModBlocks.PASSIVE_SONAR.get()
    ).m_58966_(null));

    public static final RegistryObject<BlockEntityType<EnigmaticDecoderBlockEntity>> ENIGMATIC_DECODER = BLOCK_ENTITIES.register("enigmatic_decoder", () -> BlockEntityType.Builder.m_155273_(
            EnigmaticDecoderBlockEntity::new,
            ModBlocks.ENIGMATIC_DECODER.get()
    ).m_58966_(null));

    public static final RegistryObject<BlockEntityType<DddPrinterBlockEntity>> DDD_PRINTER = BLOCK_ENTITIES.register("ddd_printer", () ->
            BlockEntityType.Builder.m_155273_(DddPrinterBlockEntity::new, ModBlocks.DDD_PRINTER.get()).m_58966_(null)
    );

    /**
     * Registered as "nemerepairsystem" with no underscores, matching the block id in ModBlocks
     * rather than the field name.
     */
    public static final RegistryObject<BlockEntityType<NemeRepairSystemBlockEntity>> NEME_REPAIR_SYSTEM = BLOCK_ENTITIES.register("nemerepairsystem", () ->
            BlockEntityType.Builder.m_155273_(NemeRepairSystemBlockEntity::new, ModBlocks.NEME_REPAIR_SYSTEM.get()).m_58966_(null)
    );

    public static final RegistryObject<BlockEntityType<ParadoxPortalBlockEntity>> PARADOX_PORTAL =
            BLOCK_ENTITIES.register("paradox_portal", () ->
                    BlockEntityType.Builder.m_155273_(
                            ParadoxPortalBlockEntity::new,
                            ModBlocks.PARADOX_PORTAL.get()
                    ).m_58966_(null));

    public static final RegistryObject<BlockEntityType<MysteriousHelmBlockEntity>> MYSTERIOUS_HELM =
            BLOCK_ENTITIES.register("mysterious_helm", () ->
                    BlockEntityType.Builder.m_155273_(
                            MysteriousHelmBlockEntity::new,
                            ModBlocks.MYSTERIOUS_HELM.get()
                    ).m_58966_(null)
            );

    public static final RegistryObject<BlockEntityType<ArmoredFrameBlockEntity>> ARMORED_FRAME =
            BLOCK_ENTITIES.register("armored_frame", () ->
                    BlockEntityType.Builder.m_155273_(
                            ArmoredFrameBlockEntity::new,
                            ModBlocks.ARMORED_FRAME.get()
                    ).m_58966_(null));

    private ModBlockEntity() {}

    static {
        // A supplier is passed instead of PARADOX_PORTAL.get() because this static block runs when
        // the class is first loaded, before the registration event has filled the RegistryObject.
        // Calling get() here would throw, while the lambda defers the lookup until the block
        // actually asks for its type.
        ParadoxPortalBlock.setBlockEntityType(() -> PARADOX_PORTAL.get());
    }

    /**
     * Must receive the mod event bus before registration events fire. Otherwise the suppliers
     * above never run and every get() on these fields fails.
     */
    public static void init(IEventBus bus) {
        BLOCK_ENTITIES.register(bus);
    }
}
