/*
 * Hooks crew rendering into Forge's event bus. init registers one listener that attaches a
 * CrewYsmCapabilityProvider to Taov NPCs and, before each living render of such an NPC, ticks its
 * YSM model and draws it with a lazily built Renderer, cancelling the normal render when the
 * custom one runs. The rendering flag and the single renderer are static and shared by all crew
 * entities.
 */
package cc.zenbevia.ottotaov.client.compat;

import com.elfmcys.yesstevemodel.capability.VehicleCapability;
import com.verr1.taov.entities.npcs.TaovBaseNpc;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Client-only YSM integration for Taov crew entities.
 */
@OnlyIn(Dist.CLIENT)
public final class CrewYsmClientCompat {

    private static final ResourceLocation CAPABILITY_KEY =
            new ResourceLocation("ottotaov", "crew_ysm");
    /**
     * Guards init so repeated calls register no second listener.
     */
    private static boolean initialized;
    /**
     * Set only while a custom render runs; a Pre event arriving meanwhile returns at once, so a
     * render fired from inside renderCrew doesn't re-enter this handler.
     */
    private static boolean rendering;
    private static CrewYsmCapability.Renderer renderer;

    public static void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        MinecraftForge.EVENT_BUS.register(new CrewYsmClientCompat());
    }

    @SubscribeEvent
    public void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        Entity entity = event.getObject();
        // Attaches only when m_5776_ on the entity's level returns true; other entities and NPCs
        // failing that check get no provider.
        if (entity instanceof TaovBaseNpc npc && npc.m_9236_().m_5776_()) {
            event.addCapability(CAPABILITY_KEY, new CrewYsmCapabilityProvider(npc));
        }
    }

    @SubscribeEvent
    public void onRenderLivingPre(RenderLivingEvent.Pre<?, ?> event) {
        if (rendering || !(event.getEntity() instanceof TaovBaseNpc crew)) {
            return;
        }

        crew.getCapability(CrewYsmCapabilityProvider.CREW_YSM_CAP).ifPresent(capability ->
                VehicleCapability.get(crew).ifPresent(vehicleCapability -> {
                    // Until the vehicle capability reports an initialized model, the handler
                    // leaves the event uncancelled and the normal render proceeds.
                    if (!vehicleCapability.isModelInitialized()) {
                        return;
                    }

                    capability.tickModel();
                    if (!capability.shouldRenderCustom()) {
                        return;
                    }

                    // The flag is cleared in finally so an exception from renderCrew doesn't leave
                    // later crew renders skipped; the event is cancelled only after renderCrew
                    // returns normally.
                    rendering = true;
                    try {
                        getRenderer().renderCrew(
                                crew,
                                Mth.m_14189_(event.getPartialTick(), crew.f_20884_, crew.f_20883_),
                                event.getPartialTick(),
                                event.getPoseStack(),
                                event.getMultiBufferSource(),
                                event.getPackedLight());
                        event.setCanceled(true);
                    } finally {
                        rendering = false;
                    }
                }));
    }

    /**
     * Built once on first use from the running client's dispatcher and resources, then reused for
     * every crew entity.
     */
    private static CrewYsmCapability.Renderer getRenderer() {
        if (renderer == null) {
            Minecraft minecraft = Minecraft.m_91087_();
            EntityRenderDispatcher dispatcher = minecraft.m_91290_();
            EntityRendererProvider.Context context = new EntityRendererProvider.Context(
                    dispatcher,
                    minecraft.m_91291_(),
                    minecraft.m_91289_(),
                    dispatcher.m_234586_(),
                    minecraft.m_91098_(),
                    minecraft.m_167973_(),
                    minecraft.f_91062_);
            renderer = new CrewYsmCapability.Renderer(context);
        }
        return renderer;
    }
}
