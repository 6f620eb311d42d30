/*
 * Carries a model id and a hand from client to server. On the server thread, the handler writes
 * that id onto the stack in the sender's chosen hand, but only when that stack is the Gravitic
 * Brush item.
 */
package cc.zenbevia.ottotaov.network;

import cc.zenbevia.ottotaov.init.ModItems;
import cc.zenbevia.ottotaov.item.GraviticBrushItem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/** Sent client -> server to set the model of the Gravitic Brush held in the given hand. */
public record C2SSelectModelPacket(String modelId, InteractionHand hand) {

    /**
     * encode and decode must handle the same two fields in the same order (model id first, then
     * the hand), or decode reads the hand from the wrong bytes.
     */
    public static void encode(C2SSelectModelPacket p, FriendlyByteBuf buf) {
        buf.m_130070_(p.modelId);
        buf.m_130068_(p.hand);
    }

    public static C2SSelectModelPacket decode(FriendlyByteBuf buf) {
        return new C2SSelectModelPacket(buf.m_130277_(), buf.m_130066_(InteractionHand.class));
    }

    /**
     * The stack change is queued with enqueueWork so it runs on the server's main thread. The
     * packet is marked handled straight away, whether or not the queued work finds a player or a
     * brush.
     */
    public static void handle(C2SSelectModelPacket p, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // With no sender there is no inventory to change, so the request is dropped.
            if (player == null) return;
            ItemStack stack = player.m_21120_(p.hand);
            // Any other item, or an empty hand, fails this test and is left untouched, so the
            // model id is never written onto an unrelated stack.
            if (stack.m_150930_(ModItems.GRAVITIC_BRUSH.get())) {
                GraviticBrushItem.setModelId(stack, p.modelId);
            }
        });
        ctx.setPacketHandled(true);
    }
}
