/*
 * Sets up the mod at load. The constructor registers the common config, binds each deferred
 * register to the mod event bus, registers arm interaction point types and the network channel,
 * then adds two listeners. Common setup queues CBC property and armor compat registration onto the
 * main thread. A game-bus block-break listener lets an armored frame absorb hits while its block
 * entity still has durability.
 */
package cc.zenbevia.ottotaov;

import cc.zenbevia.ottotaov.compat.CbcArmorCompat;
import cc.zenbevia.ottotaov.init.ModArmInteractionPointTypes;
import cc.zenbevia.ottotaov.init.ModBlockEntity;
import cc.zenbevia.ottotaov.init.ModBlocks;
import cc.zenbevia.ottotaov.init.ModCreativeTabs;
import cc.zenbevia.ottotaov.init.ModEntities;
import cc.zenbevia.ottotaov.init.ModItems;
import cc.zenbevia.ottotaov.init.ModMenuTypes;
import cc.zenbevia.ottotaov.network.ModNetwork;
import cc.zenbevia.ottotaov.server.block.ArmoredFrameBlockEntity;

import com.mojang.logging.LogUtils;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(OttoTaov.MODID)
public class OttoTaov {
    public static final String MODID = "ottotaov";
    public static final Logger LOGGER = LogUtils.getLogger();

    public OttoTaov() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // --- Register Deferred Registers ---
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON, ModConfig.SPEC);
        // Each init call hands its deferred register to the mod bus; this has to happen during
        // construction, before the bus fires its registry events.
        ModBlocks.init(modEventBus);
        ModItems.init(modEventBus);
        ModEntities.init(modEventBus);
        ModBlockEntity.init(modEventBus);
        ModMenuTypes.init(modEventBus);
        ModCreativeTabs.init(modEventBus);
        ModArmInteractionPointTypes.init();

        // Network channel registration
        ModNetwork.init();

        // --- Setup phased event callbacks ---
        modEventBus.addListener(this::onCommonSetup);
        // The break event is a game event, so this listener goes on the Forge bus rather than the
        // mod bus.
        MinecraftForge.EVENT_BUS.addListener(this::onArmoredFrameBreak);
    }

    private void onCommonSetup(final FMLCommonSetupEvent event) {
        // Run all registration on the main thread within enqueueWork
        event.enqueueWork(() -> {
            ModEntities.registerCBCProperties();
            CbcArmorCompat.register();
        });

        LOGGER.info("YariMiniSub CBC properties registered.");
    }

    /**
     * アーマードフレームの破壊イベントを監視し、耐久が残っていれば破壊を阻止する。
     */
    private void onArmoredFrameBreak(BlockEvent.BreakEvent event) {
        // An event that another handler has already cancelled is left alone, so no durability is
        // spent on it.
        if (event.isCanceled()) return;
        if (event.getState().m_60734_() != ModBlocks.ARMORED_FRAME.get()) return;
        // Durability is tracked only on the server; client-side break events pass through
        // untouched.
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        BlockEntity be = level.m_7702_(event.getPos());
        if (!(be instanceof ArmoredFrameBlockEntity frame)) return;

        // attemptDestruction decides the outcome: false means the block entity absorbed the hit,
        // and true means durability is used up, so the normal break goes ahead.
        if (!frame.attemptDestruction()) {
            // 耐久力が残っている場合: 本来の破壊を阻止し、BE側で耐久を処理済み
            event.setCanceled(true);
            // 1 tick 後のブロック更新を予約
            level.m_186460_(event.getPos(), ModBlocks.ARMORED_FRAME.get(), 1);
        }
        // 耐久が0になった場合はイベントをキャンセルせず、通常の破壊処理に任せる
    }
}
