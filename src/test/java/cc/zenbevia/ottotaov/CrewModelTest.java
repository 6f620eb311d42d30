/*
 * Checks that a crew NPC painted with a YSM model is drawn on the client through the mod's
 * replaced renderer instead of the plain one. A living-entity renderer is built like TAOV's crew
 * renderer, and its rendered list records plain draws. A private static renderer in
 * CrewYsmClientCompat, read by reflection, records replaced draws. The test steps through no
 * model, a painted model, a pose change and an unloaded model, and compares both lists after each
 * render.
 */
package cc.zenbevia.ottotaov;

import static org.junit.jupiter.api.Assertions.*;

import cc.zenbevia.ottotaov.client.compat.CrewYsmCapability;
import cc.zenbevia.ottotaov.client.compat.CrewYsmCapabilityProvider;
import cc.zenbevia.ottotaov.client.compat.CrewYsmClientCompat;
import cc.zenbevia.ottotaov.compat.YsmCompat;
import cc.zenbevia.ottotaov.init.ModEntities;
import cc.zenbevia.ottotaov.init.ModItems;
import cc.zenbevia.ottotaov.item.GraviticBrushItem;
import com.elfmcys.yesstevemodel.client.ClientModelManager;
import com.elfmcys.yesstevemodel.client.model.ModelAssembly;
import com.elfmcys.yesstevemodel.client.model.PlayerModelBundle;
import com.elfmcys.yesstevemodel.geckolib3.core.builder.Animation;
import com.elfmcys.yesstevemodel.geckolib3.core.controller.IAnimationController;
import com.elfmcys.yesstevemodel.geckolib3.geo.GeoReplacedEntityRenderer;
import com.mojang.blaze3d.vertex.PoseStack;
import com.verr1.taov.entities.npcs.TaovBaseNpc;
import com.verr1.taov.entities.npcs.crew.BaseCrewNpc;
import com.verr1.taov.entities.npcs.crew.CrewProfession;
import host.OttoTaovHost;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Pose;
import org.junit.jupiter.api.Test;

class CrewModelTest {
    /** TAOV's own crew renderer: a plain living-entity renderer (Forge's RenderLivingEvent hooks around it). */
    private static LivingEntityRenderer<TaovBaseNpc, EntityModel<TaovBaseNpc>> crewRenderer() {
        var mc = Play.host().minecraft;
        // Assembled from the running client's managers and fonts, so the renderer draws as if it
        // had been registered.
        var context = new EntityRendererProvider.Context(mc.m_91290_(), mc.m_91291_(), mc.m_91289_(),
                mc.m_91290_().m_234586_(), mc.m_91098_(), mc.m_167973_(), mc.f_91062_);
        // The model is null and only the texture is supplied. The test reads which entities went
        // the plain way, not what was drawn.
        return new LivingEntityRenderer<>(context, null, 0.5F) {
            @Override
            public ResourceLocation m_5478_(TaovBaseNpc entity) {
                return new ResourceLocation("taov_core", "textures/entity/crew.png");
            }
        };
    }

    /** What the mod's replaced crew renderer drew so far. */
    private static List<GeoReplacedEntityRenderer.RenderedModel> replacedRenders() throws ReflectiveOperationException {
        // The field is private and static, so its draw list keeps growing across tests. Callers
        // compare sizes taken before and after each step rather than absolute counts. A null
        // renderer counts as no draws.
        Field field = CrewYsmClientCompat.class.getDeclaredField("renderer");
        field.setAccessible(true);
        GeoReplacedEntityRenderer<?, ?> renderer = (GeoReplacedEntityRenderer<?, ?>) field.get(null);
        return renderer == null ? List.of() : renderer.rendered;
    }

    private static void render(LivingEntityRenderer<TaovBaseNpc, ?> renderer, TaovBaseNpc crew) {
        renderer.m_7392_(crew, 0, 0.5F, new PoseStack(), Play.host().minecraft.m_91269_().m_110104_(), 0xF000F0);
    }

    @Test
    void aPaintedCrewRendersThroughItsYsmModelOnTheClient() throws ReflectiveOperationException {
        OttoTaovHost host = Play.host();
        BlockPos origin = Play.area();
        ModelAssembly model = new ModelAssembly("sailor");
        // These are the names the controllers pick later: idle for the main controller, sleep when
        // the pose is sleeping, and parallel_wave for its own controller.
        for (String name : List.of("idle", "sleep", "parallel_wave")) model.getAnimationBundle().getMainAnimations().put(name, new Animation(name, true));
        ClientModelManager.getModelAssemblyMap().put("sailor", model);

        // a crew member on the server and its client copy: only the client copy gets the crew capability
        BaseCrewNpc npc = new BaseCrewNpc(host.level, CrewProfession.GUNNER, 1);
        BaseCrewNpc copy = new BaseCrewNpc(host.clientLevel, CrewProfession.GUNNER, 1);
        // Sharing the server entity's id lets the model synced from the server reach this client
        // copy.
        copy.m_20234_(npc.m_19879_());
        for (BaseCrewNpc e : List.of(npc, copy)) {
            e.m_6034_(origin.m_123341_() + 0.5, origin.m_123342_(), origin.m_123343_() + 0.5);
            e.m_9236_().m_7967_(e);
        }
        // The capability is attached only on the client side, so the server entity has none.
        assertFalse(npc.getCapability(CrewYsmCapabilityProvider.CREW_YSM_CAP).isPresent());
        CrewYsmCapability capability = copy.getCapability(CrewYsmCapabilityProvider.CREW_YSM_CAP).orElseThrow();

        // no model yet: the crew renders as usual
        var renderer = crewRenderer();
        int replaced = replacedRenders().size();
        render(renderer, copy);
        // With no model set, the plain renderer records the copy, and the replaced draw count does
        // not move.
        assertEquals(List.of(copy), renderer.rendered);
        assertEquals(replaced, replacedRenders().size());

        // painted with the brush on the server: YSM syncs the model to the client copy, which now renders through it
        GraviticBrushItem.setModelId(Play.hold(ModItems.GRAVITIC_BRUSH.get()), "sailor");
        host.player.m_36157_(npc, InteractionHand.MAIN_HAND);
        render(renderer, copy);
        // The plain list still holds only the first draw, so this render went entirely through the
        // replaced renderer.
        assertEquals(List.of(copy), renderer.rendered);
        GeoReplacedEntityRenderer.RenderedModel drawn = replacedRenders().get(replacedRenders().size() - 1);
        assertSame(copy, drawn.entity());
        assertEquals("sailor", drawn.modelId());
        assertEquals(model.getTexture(), drawn.texture());
        Map<String, String> playing = capability.getAnimationControllers().stream()
                .collect(Collectors.toMap(IAnimationController::getName, c -> String.valueOf(c.getCurrentAnimation()), (a, b) -> a, java.util.LinkedHashMap::new));
        // Twenty-two controllers in this fixed order. player.main is at index 3, which is the
        // index read after the pose change below.
        assertEquals(List.of("player.pre_parallel", "player.vehicle", "player.pre_main", "player.main", "player.post_main",
                "player.pre_hold", "player.hold_offhand", "player.hold_mainhand", "player.post_hold", "player.fire",
                "player.pre_swing", "player.swing", "player.post_swing", "player.pre_use", "player.use", "player.post_use",
                "player.passenger", "player.parallel_wave", "player.armor_feet", "player.armor_legs", "player.armor_chest",
                "player.armor_head"), List.copyOf(playing.keySet()));
        assertEquals("idle", playing.get("player.main"));
        assertEquals("parallel_wave", playing.get("player.parallel_wave"));

        // the main controller follows the pose: a sleeping crew plays "sleep"
        copy.m_20124_(Pose.SLEEPING);
        render(renderer, copy);
        // Index 3 is player.main in the list checked above.
        assertEquals("sleep", capability.getAnimationControllers().get(3).getCurrentAnimation());

        // the model no longer loaded on the client: back to the plain render
        int count = replacedRenders().size();
        ClientModelManager.getModelAssemblyMap().remove("sailor");
        render(renderer, copy);
        // Once the model is gone from the client map, the plain renderer takes over again, adding
        // a second entry while the replaced count stays unchanged.
        assertEquals(List.of(copy, copy), renderer.rendered);
        assertEquals(count, replacedRenders().size());
    }

    @Test
    void aModelIsCompatibleWithTheEntityTypesItHasAVehicleModelFor() {
        Play.host();
        ModelAssembly model = new ModelAssembly("missile_skin");
        model.getVehicleModels().put(new ResourceLocation("ottotaov", "missile"), new PlayerModelBundle());
        ClientModelManager.getModelAssemblyMap().put("missile_skin", model);
        assertTrue(YsmCompat.isModelCompatibleWithEntityType("missile_skin", ModEntities.MISSILE.get()));
        assertFalse(YsmCompat.isModelCompatibleWithEntityType("missile_skin", ModEntities.HEAVY_AA_MISSILE.get()));
        ClientModelManager.getModelAssemblyMap().remove("missile_skin");
    }
}
