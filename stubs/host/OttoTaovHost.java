// Host example: stands in for Forge's mod loader and the game around the mod. It does Forge's part and
// no more (the mixins are applied by host.MixinAgent as classes load): constructs OttoTaov with a mod
// event bus, registers the @Mod.EventBusSubscriber classes, loads the COMMON config, fires the registry
// events, common and client setup and the client registration events, then opens a server level and a
// client level joined by the channel, with one player. Run by the README's start command; tests start here too.
package host;

import cc.zenbevia.ottotaov.OttoTaov;
import com.elfmcys.yesstevemodel.YesSteveModel;
import com.verr1.taov.TaovCore;
import org.valkyrienskies.mod.common.VSGameUtilsKt;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.EventBusSubscribers;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class OttoTaovHost {
    private static OttoTaovHost instance;

    public final IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
    public final List<Class<?>> subscribers;
    public final Path runDir;
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ClientLevel clientLevel;
    public final ServerPlayer player;
    public final LocalPlayer clientPlayer;
    public final Minecraft minecraft;

    /** Starts the mod once per JVM; optional mods (yes_steve_model, touhou_little_maid, curios) come from -Dottotaov.mods. */
    public static synchronized OttoTaovHost start() {
        if (instance == null) {
            try {
                instance = new OttoTaovHost(Path.of(System.getProperty("ottotaov.runDir", "run")));
            } catch (Exception e) {
                throw new IllegalStateException("the mod failed to start", e);
            }
        }
        return instance;
    }

    private OttoTaovHost(Path runDir) throws Exception {
        this.runDir = runDir;
        // Which optional mods count as loaded is taken from the property; Forge instead marks as
        // loaded the mods whose files it discovered.
        for (String id : System.getProperty("ottotaov.mods", "").split(",")) if (!id.isBlank()) ModList.get().setLoaded(id.trim(), true);

        ModLoadingContext.constructMod(TaovCore.class);
        if (ModList.get().isLoaded("yes_steve_model")) YesSteveModel.init();
        ModLoadingContext.constructMod(OttoTaov.class);
        subscribers = EventBusSubscribers.scanAndRegister("cc.zenbevia.ottotaov", OttoTaov.MODID, Dist.CLIENT, OttoTaovHost.class.getClassLoader());
        for (ModConfig config : ModLoadingContext.get().configs) config.load(runDir.resolve("config"));

        RegisterEvent.fireAll(modBus);
        // Each setup event and its enqueued work run here one after the other on this thread;
        // Forge dispatches setup events to mods in parallel and runs enqueueWork tasks afterwards
        // on the main thread.
        FMLCommonSetupEvent common = new FMLCommonSetupEvent();
        modBus.post(common);
        common.runEnqueuedWork();
        FMLClientSetupEvent client = new FMLClientSetupEvent();
        modBus.post(client);
        client.runEnqueuedWork();
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new RegisterGuiOverlaysEvent());
        modBus.post(new RegisterColorHandlersEvent.Block());

        server = new MinecraftServer(runDir.resolve("world"));
        ServerLifecycleHooks.setCurrentServer(server);
        level = new ServerLevel(server);
        server.levels.add(level);
        minecraft = new Minecraft();
        clientLevel = new ClientLevel();
        level.clientLevel = clientLevel;
        minecraft.f_91073_ = clientLevel;
        player = new ServerPlayer(server, level, "Dev");
        clientPlayer = new LocalPlayer(clientLevel, "Dev");
        player.clientPlayer = clientPlayer;
        minecraft.f_91074_ = clientPlayer;
        server.m_6846_().addPlayer(player);
    }

    /** One game tick: the server levels (block entities, scheduled ticks, entities, players), then the client level and screen, with Forge's tick events. */
    public void tick() {
        VSGameUtilsKt.getShipObjectWorld(level).tickShips();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
        server.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
        // The client half runs right after the server half on this same thread; in a real game the
        // integrated server ticks on its own thread, so the two are not interleaved in this fixed
        // order.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        clientLevel.tick();
        if (minecraft.f_91080_ != null) minecraft.f_91080_.m_86600_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    public static void main(String[] args) {
        OttoTaovHost host = start();
        System.out.println("Mixins applied to: " + MixinAgent.transformed);
        System.out.println("Event bus subscribers: " + host.subscribers.stream().map(Class::getSimpleName).toList());
        for (String registry : RegisterEvent.ORDER) {
            List<ResourceLocation> ids = ForgeRegistry.named(registry).getKeys().stream().filter(id -> id.m_135827_().equals(OttoTaov.MODID)).sorted().toList();
            System.out.println(registry + " (" + ids.size() + "): " + ids);
        }
        System.out.println("Screens: " + MenuScreens.screens().size() + ", entity renderers: " + EntityRenderersEvent.RegisterRenderers.ENTITY_RENDERERS.size()
                + ", block entity renderers: " + EntityRenderersEvent.RegisterRenderers.BLOCK_ENTITY_RENDERERS.size()
                + ", block colours: " + RegisterColorHandlersEvent.Block.BLOCK_COLORS.keySet().stream().map(b -> BuiltInRegistries.f_256975_.m_7981_(b)).toList());
        System.out.println("Overlays: " + RegisterGuiOverlaysEvent.OVERLAYS.stream().map(e -> e.id()).toList());
        System.out.println("Key mappings: " + RegisterKeyMappingsEvent.KEY_MAPPINGS.stream().map(k -> k.m_90860_()).toList());
        System.out.println("Level " + host.level + " with player " + host.player + "; client level " + host.clientLevel);
    }
}
