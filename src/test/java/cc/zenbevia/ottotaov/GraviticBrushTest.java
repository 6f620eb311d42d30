package cc.zenbevia.ottotaov;

import static org.junit.jupiter.api.Assertions.*;

import cc.zenbevia.ottotaov.client.screen.GraviticBrushScreen;
import cc.zenbevia.ottotaov.init.ModItems;
import cc.zenbevia.ottotaov.item.GraviticBrushItem;
import cc.zenbevia.ottotaov.network.C2SSelectModelPacket;
import cc.zenbevia.ottotaov.network.ModNetwork;
import cc.zenbevia.ottotaov.network.S2CPrepareYsmVehicleAliasPacket;
import com.elfmcys.yesstevemodel.capability.VehicleCapability;
import com.elfmcys.yesstevemodel.client.ClientModelManager;
import com.elfmcys.yesstevemodel.client.model.ModelAssembly;
import com.elfmcys.yesstevemodel.network.NetworkHandler;
import com.elfmcys.yesstevemodel.network.message.S2CSyncVehicleModelPacket;
import com.verr1.taov.entities.npcs.crew.BaseCrewNpc;
import com.verr1.taov.entities.npcs.crew.CrewProfession;
import host.OttoTaovHost;
import java.util.List;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.Test;

class GraviticBrushTest {
    /** A crew NPC on the server at pos, with its client copy (same id) as the game spawns it. */
    private static BaseCrewNpc crew(BlockPos pos) {
        OttoTaovHost host = Play.host();
        BaseCrewNpc npc = new BaseCrewNpc(host.level, CrewProfession.GUNNER, 1);
        BaseCrewNpc copy = new BaseCrewNpc(host.clientLevel, CrewProfession.GUNNER, 1);
        copy.m_20234_(npc.m_19879_());
        for (BaseCrewNpc e : List.of(npc, copy)) {
            e.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
            e.m_9236_().m_7967_(e);
        }
        return npc;
    }

    /** Sneak-uses the brush in the main hand: the client first (with a copy of the server's stack), then the server. */
    private static InteractionResult sneakUse(boolean sneak) {
        OttoTaovHost host = Play.host();
        host.player.m_20260_(sneak);
        host.clientPlayer.m_20260_(sneak);
        host.clientPlayer.m_21008_(InteractionHand.MAIN_HAND, host.player.m_21205_().m_41777_());
        assertEquals(sneak ? InteractionResult.SUCCESS : InteractionResult.PASS, host.clientPlayer.useItem(InteractionHand.MAIN_HAND));
        return host.player.useItem(InteractionHand.MAIN_HAND);
    }

    private static String last(List<Component> messages) {
        return messages.get(messages.size() - 1).getString();
    }

    /** Clicks row i of the picker's model list. */
    private static void clickRow(Screen screen, int row, int button) {
        screen.m_6375_(screen.f_96543_ / 2.0, 32 + 4 + row * 20 + 5, button);
    }

    private static void clickSelect(Screen screen) {
        screen.m_6375_(screen.f_96543_ / 2.0, screen.f_96544_ - 20, 0);
    }

    @Test
    void sneakUsePicksAModelAndTheBrushPaintsItOnATaovNpc() {
        OttoTaovHost host = Play.host();
        BlockPos origin = Play.area();
        ClientModelManager.getModelAssemblyMap().clear();
        ClientModelManager.getModelAssemblyMap().put("zeta", new ModelAssembly("zeta"));
        ClientModelManager.getModelAssemblyMap().put("alpha", new ModelAssembly("alpha"));
        ClientModelManager.addPendingModel(new ModelAssembly("mid")); // pending: listed because models are prepared before the ids are read
        Play.hold(ModItems.GRAVITIC_BRUSH.get());

        assertEquals(InteractionResult.CONSUME, sneakUse(true));
        Screen screen = host.minecraft.f_91080_;
        assertInstanceOf(GraviticBrushScreen.class, screen);
        assertFalse(screen.m_7043_());
        List<String> texts = Play.drawn(screen);
        assertEquals(List.of("alpha", "mid", "zeta"), texts.stream().filter(t -> List.of("alpha", "mid", "zeta").contains(t)).toList());
        assertTrue(texts.containsAll(List.of("Gravitic Brush", "Select")));

        clickRow(screen, 1, 0);
        clickSelect(screen);
        assertNull(host.minecraft.f_91080_);
        assertEquals("mid", GraviticBrushItem.getModelId(host.clientPlayer.m_21205_()));
        assertEquals("mid", GraviticBrushItem.getModelId(host.player.m_21205_()));

        // hitting a TAOV NPC: the alias packet to the clients tracking it, then YSM's model set and synced
        BaseCrewNpc npc = crew(origin.m_7918_(0, 0, 1));
        host.clientPlayer.m_21008_(InteractionHand.MAIN_HAND, host.player.m_21205_().m_41777_());
        assertEquals(InteractionResult.SUCCESS, host.clientPlayer.m_36157_(npc, InteractionHand.MAIN_HAND));
        int sent = NetworkHandler.SENT_TO_TRACKING_ENTITY.size();
        assertEquals(InteractionResult.SUCCESS, host.player.m_36157_(npc, InteractionHand.MAIN_HAND));
        SimpleChannel.Sent alias = SimpleChannel.SENT.get(SimpleChannel.SENT.size() - 1);
        assertEquals(new S2CPrepareYsmVehicleAliasPacket("mid", "taov_core:crew"), alias.message());
        assertEquals("tracking_entity", alias.target());
        assertEquals("mid", VehicleCapability.get(npc).orElseThrow().getModelId());
        assertEquals(sent + 1, NetworkHandler.SENT_TO_TRACKING_ENTITY.size());
        NetworkHandler.SentMessage sync = NetworkHandler.SENT_TO_TRACKING_ENTITY.get(sent);
        assertSame(npc, sync.entity());
        assertEquals("mid", ((S2CSyncVehicleModelPacket) sync.message()).getModelId());
    }

    @Test
    void brushRefusesWithoutSneakModelNpcYsmOrAValidId() {
        OttoTaovHost host = Play.host();
        BlockPos origin = Play.area();
        BaseCrewNpc npc = crew(origin);
        ItemStack brush = Play.hold(ModItems.GRAVITIC_BRUSH.get());

        // not sneaking: the use passes and no screen opens
        assertEquals(InteractionResult.PASS, sneakUse(false));
        assertNull(host.minecraft.f_91080_);

        // no model chosen yet (a FAIL from the item ends interactOn as PASS, as in the game)
        assertEquals(InteractionResult.PASS, host.player.m_36157_(npc, InteractionHand.MAIN_HAND));
        assertEquals("No model selected", last(host.player.displayedMessages));

        // the server stores a chosen id only for a brush in the named hand
        host.player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.MISSILE.get()));
        ModNetwork.CHANNEL.sendToServer(new C2SSelectModelPacket("alpha", InteractionHand.OFF_HAND));
        assertNull(host.player.m_21206_().m_41783_());
        assertNull(GraviticBrushItem.getModelId(brush));

        // a target that is not a TAOV NPC: passes, nothing sent
        ModNetwork.CHANNEL.sendToServer(new C2SSelectModelPacket("alpha", InteractionHand.MAIN_HAND));
        assertEquals("alpha", GraviticBrushItem.getModelId(brush));
        int sent = NetworkHandler.SENT_TO_TRACKING_ENTITY.size();
        Player other = new Player(host.level, "Other");
        int messages = host.player.displayedMessages.size();
        assertEquals(InteractionResult.PASS, host.player.m_36157_(other, InteractionHand.MAIN_HAND));
        assertEquals(messages, host.player.displayedMessages.size());

        // a blank id reaches YSM, which refuses it
        GraviticBrushItem.setModelId(brush, " ");
        host.player.m_36157_(npc, InteractionHand.MAIN_HAND);
        assertEquals("Could not apply the model", last(host.player.displayedMessages));
        assertEquals(sent, NetworkHandler.SENT_TO_TRACKING_ENTITY.size());
        assertNull(VehicleCapability.get(npc).orElseThrow().getModelId());

        // without Yes Steve Model: the sneak-use fails with no_ysm, the brush passes on the NPC
        GraviticBrushItem.setModelId(brush, "alpha");
        ModList.get().setLoaded("yes_steve_model", false);
        try {
            host.player.m_20260_(true);
            assertEquals(InteractionResult.FAIL, host.player.useItem(InteractionHand.MAIN_HAND));
            assertEquals("Yes Steve Model is not installed", last(host.player.displayedMessages));
            messages = host.player.displayedMessages.size();
            assertEquals(InteractionResult.PASS, host.player.m_36157_(npc, InteractionHand.MAIN_HAND));
            assertEquals(messages, host.player.displayedMessages.size());
            assertNull(VehicleCapability.get(npc).orElseThrow().getModelId());
        } finally {
            ModList.get().setLoaded("yes_steve_model", true);
        }
    }

    @Test
    void pickerShowsAnEmptyRowThenFollowsTheLoadedModels() {
        OttoTaovHost host = Play.host();
        Play.area();
        ClientModelManager.getModelAssemblyMap().clear();
        Play.hold(ModItems.GRAVITIC_BRUSH.get());
        sneakUse(true);
        Screen screen = host.minecraft.f_91080_;
        assertTrue(Play.drawn(screen).contains("No models"));
        clickRow(screen, 0, 0);
        clickSelect(screen);
        assertSame(screen, host.minecraft.f_91080_); // the empty row cannot be chosen

        // a model loaded while the screen is open shows on the next tick; only a left click picks it
        ClientModelManager.getModelAssemblyMap().put("beta", new ModelAssembly("beta"));
        Play.tick(1);
        assertTrue(Play.drawn(screen).contains("beta"));
        assertFalse(Play.drawn(screen).contains("No models"));
        clickRow(screen, 0, 1);
        clickSelect(screen);
        assertSame(screen, host.minecraft.f_91080_);
        clickRow(screen, 0, 0);
        // another model arriving keeps the choice
        ClientModelManager.getModelAssemblyMap().put("aardvark", new ModelAssembly("aardvark"));
        Play.tick(1);
        clickSelect(screen);
        assertNull(host.minecraft.f_91080_);
        assertEquals("beta", GraviticBrushItem.getModelId(host.player.m_21205_()));
    }
}
