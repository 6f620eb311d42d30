/*
 * Declares the mod's client key mappings, all in one controls category with the IN_GAME conflict
 * context, and registers them during the mod-bus key mapping event. ClientHooks reads RELOAD_KEY
 * each tick to request a launcher reload.
 */
package cc.zenbevia.ottotaov.client;

import cc.zenbevia.ottotaov.OttoTaov;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Key mapping registration is a mod-bus event, so this subscriber uses Bus.MOD and is loaded only
 * on the client.
 */
@Mod.EventBusSubscriber(modid = OttoTaov.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientKeybinds {
    // Default keys are GLFW key codes
    public static final KeyMapping RELOAD_KEY = new KeyMapping(
            "key.ottotaov.reload",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            82,
            "key.category.ottotaov"
    );
    /**
     * Each translation key here needs a matching language entry, or the controls menu shows the
     * raw key string.
     */
    public static final KeyMapping HEAD_RANGE_KEY = new KeyMapping(
            "key.ottotaov.head_range",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            75,
            "key.category.ottotaov"
    );
    public static final KeyMapping HEAD_MODE_KEY = new KeyMapping(
            "key.ottotaov.head_mode",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            266,
            "key.category.ottotaov"
    );
    public static final KeyMapping HEAD_TARGET_KEY = new KeyMapping(
            "key.ottotaov.head_target",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            267,
            "key.category.ottotaov"
    );
    public static final KeyMapping HEAD_LOCK_KEY = new KeyMapping(
            "key.ottotaov.head_lock",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            269,
            "key.category.ottotaov"
    );
    public static final KeyMapping HEAD_LAUNCHER_KEY = new KeyMapping(
            "key.ottotaov.head_launcher",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            59,
            "key.category.ottotaov"
    );
    public static final KeyMapping HEAD_LAUNCHER_MODE_KEY = new KeyMapping(
            "key.ottotaov.head_launcher_mode",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            76,
            "key.category.ottotaov"
    );
    /**
     * The default codes are only starting values; players can rebind any of these in the controls
     * menu.
     */
    public static final KeyMapping HEAD_FIRE_KEY = new KeyMapping(
            "key.ottotaov.head_fire",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            39,
            "key.category.ottotaov"
    );

    /**
     * The class holds only static mappings, so it is never instantiated.
     */
    private ClientKeybinds() {
    }

    /**
     * Every mapping must be passed here; one left out would not appear in the controls menu and
     * would never report a press.
     */
    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(RELOAD_KEY);
        event.register(HEAD_RANGE_KEY);
        event.register(HEAD_MODE_KEY);
        event.register(HEAD_TARGET_KEY);
        event.register(HEAD_LOCK_KEY);
        event.register(HEAD_LAUNCHER_KEY);
        event.register(HEAD_LAUNCHER_MODE_KEY);
        event.register(HEAD_FIRE_KEY);
    }
}
