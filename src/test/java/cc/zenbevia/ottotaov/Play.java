package cc.zenbevia.ottotaov;

import host.OttoTaovHost;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

/** Test helper: the started host, and a player's plain actions on it. Each test works in its own area of the shared level. */
final class Play {
    private static int nextArea;

    static OttoTaovHost host() {
        return OttoTaovHost.start();
    }

    /** A fresh area far from every other test's; the player stands there with empty hands, not sneaking, not in creative, no screen. */
    static synchronized BlockPos area() {
        OttoTaovHost host = host();
        BlockPos origin = new BlockPos(100_000 * ++nextArea, 64, 0);
        host.player.m_150109_().m_6211_();
        host.clientPlayer.m_150109_().m_6211_();
        host.player.m_20260_(false);
        host.clientPlayer.m_20260_(false);
        host.player.m_150110_().f_35937_ = false;
        host.player.m_6915_();
        host.minecraft.m_91152_(null);
        host.player.m_6034_(origin.m_123341_() + 0.5, origin.m_123342_(), origin.m_123343_() - 2.5);
        host.clientPlayer.m_6034_(origin.m_123341_() + 0.5, origin.m_123342_(), origin.m_123343_() - 2.5);
        return origin;
    }

    static ItemStack hold(Item item) {
        ItemStack stack = new ItemStack(item);
        host().player.m_21008_(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    /** Places the held block item at pos, as a right-click on that spot. */
    static InteractionResult place(Item item, BlockPos pos) {
        hold(item);
        return host().player.useItemOn(pos, Direction.UP, InteractionHand.MAIN_HAND);
    }

    /** Right-clicks the block at pos with what the player holds: the client side first, then the server, as the game does. */
    static InteractionResult use(BlockPos pos) {
        OttoTaovHost host = host();
        host.clientPlayer.m_21008_(InteractionHand.MAIN_HAND, host.player.m_21205_().m_41777_());
        host.clientPlayer.m_20260_(host.player.m_6144_());
        host.clientPlayer.useItemOn(pos, Direction.UP, InteractionHand.MAIN_HAND);
        return host.player.useItemOn(pos, Direction.UP, InteractionHand.MAIN_HAND);
    }

    /** Draws the screen as a frame does; returns the text it drew. */
    static List<String> drawn(Screen screen) {
        GuiGraphics graphics = new GuiGraphics();
        screen.m_88315_(graphics, 0, 0, 0);
        return graphics.texts();
    }

    /** The items lying within a block of pos. */
    static List<Item> drops(BlockPos pos) {
        return host().level.m_45976_(ItemEntity.class, new AABB(pos).m_82400_(1)).stream().map(e -> e.m_32055_().m_41720_()).toList();
    }

    static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) host().tick();
    }
}
