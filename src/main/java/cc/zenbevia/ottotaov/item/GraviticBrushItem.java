/*
 * Applies a chosen model id to TaovBaseNpc entities through YsmCompat. The id is kept under
 * SelectedModelId in the stack tag, written by setModelId and read by getModelId. Using the item
 * while player.m_6144_() is true opens GraviticBrushScreen where level.m_5776_() is true. Using it
 * on an entity sends an alias packet to clients tracking the target and then asks YsmCompat to
 * apply the model. Both paths stop early when YsmCompat.isLoaded() is false.
 */
package cc.zenbevia.ottotaov.item;

import cc.zenbevia.ottotaov.client.screen.GraviticBrushScreen;
import cc.zenbevia.ottotaov.compat.YsmCompat;
import cc.zenbevia.ottotaov.network.ModNetwork;
import cc.zenbevia.ottotaov.network.S2CPrepareYsmVehicleAliasPacket;

import com.verr1.taov.entities.npcs.TaovBaseNpc;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

public class GraviticBrushItem extends Item {

    private static final String TAG_MODEL_ID = "SelectedModelId";

    public GraviticBrushItem(Properties properties) {
        super(properties);
    }

    public static boolean hasYSM() {
        return YsmCompat.isLoaded();
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // Uses where player.m_6144_() is false return here, without checking YSM or opening the
        // screen.
        if (!player.m_6144_()) return InteractionResultHolder.m_19098_(stack);

        // The missing-YSM message is sent only when level.m_5776_() is false. Both branches return
        // m_19100_.
        if (!hasYSM()) {
            if (!level.m_5776_()) player.m_5661_(
                    Component.m_237115_("message.ottotaov.gravitic_brush.no_ysm"), true);
            return InteractionResultHolder.m_19100_(stack);
        }

        if (level.m_5776_()) {
            GraviticBrushScreen.open(stack, hand);
        }
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // When the player's level reports m_5776_() as true, this returns SUCCESS before any
        // check. So the packet and the model change below happen only when m_5776_() is false.
        if (player.m_9236_().m_5776_()) return InteractionResult.SUCCESS;

        if (!hasYSM()) return InteractionResult.PASS;
        if (!(target instanceof TaovBaseNpc)) return InteractionResult.PASS;

        String modelId = getModelId(stack);
        // Both a null id from a stack with no tag and an empty id are refused with a message
        // before anything is sent.
        if (modelId == null || modelId.isEmpty()) {
            player.m_5661_(Component.m_237115_("message.ottotaov.gravitic_brush.no_model"), true);
            return InteractionResult.FAIL;
        }

        var entityTypeId = BuiltInRegistries.f_256780_
                .m_7981_(target.m_6095_()).toString();
        // The alias packet carries the model id and the target's entity type id. It goes to
        // clients tracking the target before the model is applied, and it is sent even if
        // applyVehicleModel then returns false.
        ModNetwork.CHANNEL.send(
                PacketDistributor.TRACKING_ENTITY.with(
                        () -> target),
                new S2CPrepareYsmVehicleAliasPacket(modelId, entityTypeId));

        if (YsmCompat.applyVehicleModel(target, modelId)) {
            return InteractionResult.SUCCESS;
        }

        player.m_5661_(Component.m_237115_("message.ottotaov.gravitic_brush.apply_failed"), true);
        return InteractionResult.FAIL;
    }

    /**
     * Replaces any earlier id under SelectedModelId, the same key getModelId reads.
     */
    public static void setModelId(ItemStack stack, String modelId) {
        stack.m_41784_().m_128359_(TAG_MODEL_ID, modelId);
    }

    public static @Nullable String getModelId(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? null : tag.m_128461_(TAG_MODEL_ID);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        ShiftTooltip.append(tooltip, "tooltip.ottotaov.gravitic_brush.detail", 2);
    }

}
