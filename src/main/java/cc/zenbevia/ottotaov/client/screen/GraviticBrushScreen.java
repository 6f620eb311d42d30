/*
 * Lets the player pick a model id for a brush stack from a sorted list of client model ids. The
 * Select button is enabled only while a real entry is selected. Choosing a model writes the id
 * onto the held stack at once and sends it to the server with the hand. The list is compared
 * against fresh ids every tick and rebuilt only when they differ, keeping the old selection if
 * that id still exists. An empty id list shows one greyed, unselectable placeholder entry.
 */
package cc.zenbevia.ottotaov.client.screen;

import cc.zenbevia.ottotaov.compat.YsmCompat;
import cc.zenbevia.ottotaov.item.GraviticBrushItem;
import cc.zenbevia.ottotaov.network.C2SSelectModelPacket;
import cc.zenbevia.ottotaov.network.ModNetwork;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public class GraviticBrushScreen extends Screen {
    private final ItemStack brushStack;
    private final InteractionHand hand;
    private ModelListWidget modelList;
    private Button selectButton;

    /**
     * The constructor is private, so the screen is reached only through open, which prepares the
     * client models first.
     */
    private GraviticBrushScreen(ItemStack stack, InteractionHand hand) {
        super(Component.m_237115_("screen.ottotaov.gravitic_brush"));
        this.brushStack = stack;
        this.hand = hand;
    }

    public static void open(ItemStack stack, InteractionHand hand) {
        YsmCompat.prepareClientModels();
        Minecraft.m_91087_().m_91152_(new GraviticBrushScreen(stack, hand));
    }

    protected void m_7856_() {
        List<String> modelIds = getSortedModelIds();
        modelList = m_142416_(new ModelListWidget(modelIds));
        selectButton = m_142416_(Button.m_253074_(Component.m_237115_("screen.ottotaov.gravitic_brush.select"), button -> applySelection())
                .m_252987_(f_96543_ / 2 - 52, f_96544_ - 28, 104, 20)
                .m_253136_());
        // The button starts disabled because nothing is selected yet.
        selectButton.f_93623_ = false;
        m_142416_(Button.m_253074_(Component.m_237115_("gui.cancel"), button -> m_7379_())
                .m_252987_(f_96543_ / 2 + 60, f_96544_ - 28, 56, 20)
                .m_253136_());
    }

    public void m_86600_() {
        super.m_86600_();
        List<String> modelIds = getSortedModelIds();
        // The rebuild is skipped when the ids are unchanged, so the selection and scroll position
        // survive ordinary ticks.
        if (!modelList.sameEntries(modelIds)) {
            String selected = modelList.getSelectedModelId();
            modelList.replaceEntries(modelIds);
            modelList.restoreSelection(selected);
            selectButton.f_93623_ = modelList.getSelectedModelId() != null;
        }
    }

    private static List<String> getSortedModelIds() {
        // The ids are copied into a new list before sorting, so the collection returned by
        // YsmCompat is never sorted in place.
        List<String> modelIds = new ArrayList<>(YsmCompat.getClientModelIds());
        Collections.sort(modelIds);
        return modelIds;
    }

    private void applySelection() {
        String selected = modelList.getSelectedModelId();
        // A null or empty selection does nothing and leaves the screen open.
        if (selected == null || selected.isEmpty()) return;
        // The local stack is updated right away so the client shows the choice at once; the packet
        // names the hand so the server can find the same stack.
        GraviticBrushItem.setModelId(brushStack, selected);
        ModNetwork.CHANNEL.sendToServer(new C2SSelectModelPacket(selected, hand));
        m_7379_();
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 10, 0xFFFFFF);
    }

    /**
     * Returning false keeps the game running while the screen is open.
     */
    public boolean m_7043_() {
        return false;
    }

    private final class ModelListWidget extends ObjectSelectionList<ModelListWidget.Entry> {
        private ModelListWidget(List<String> modelIds) {
            // Rows are 20 pixels tall, between y = 32 and 36 pixels above the bottom, which leaves
            // room for the buttons.
            super(GraviticBrushScreen.this.f_96541_, GraviticBrushScreen.this.f_96543_, GraviticBrushScreen.this.f_96544_, 32, GraviticBrushScreen.this.f_96544_ - 36, 20);
            this.replaceEntries(modelIds);
        }

        public void m_6987_(Entry entry) {
            super.m_6987_(entry);
            // Every selection change, including clearing it with null, re-evaluates whether Select
            // is enabled.
            GraviticBrushScreen.this.selectButton.f_93623_ = entry != null && entry.selectable;
        }

        private String getSelectedModelId() {
            Entry entry = this.m_93511_();
            return entry != null && entry.selectable ? entry.modelId : null;
        }

        private boolean sameEntries(List<String> modelIds) {
            List<Entry> children = m_6702_();
            // An empty id list should leave exactly one child, the placeholder, so the expected
            // count is max(size, 1); an empty list with one unselectable child counts as
            // unchanged.
            if (children.size() != Math.max(modelIds.size(), 1)) return false;
            if (modelIds.isEmpty()) return !children.isEmpty() && !children.get(0).selectable;
            for (int i = 0; i < modelIds.size(); ++i) {
                Entry entry = children.get(i);
                if (!entry.selectable || !entry.modelId.equals(modelIds.get(i))) return false;
            }
            return true;
        }

        private void replaceEntries(List<String> modelIds) {
            this.m_93516_();
            if (modelIds.isEmpty()) {
                // The placeholder keeps its translated message in the modelId field and is marked
                // unselectable, so it can never be applied as a model.
                this.m_7085_(new Entry(Component.m_237115_("screen.ottotaov.gravitic_brush.empty").getString(), false));
                return;
            }
            for (String id : modelIds) this.m_7085_(new Entry(id, true));
        }

        private void restoreSelection(String modelId) {
            if (modelId == null || modelId.isEmpty()) {
                this.m_6987_(null);
                return;
            }
            for (Entry entry : m_6702_()) {
                if (entry.selectable && entry.modelId.equals(modelId)) {
                    this.m_6987_(entry);
                    return;
                }
            }
            // If the old id is gone after a rebuild, the selection is cleared, which also disables
            // Select.
            this.m_6987_(null);
        }

        private final class Entry extends ObjectSelectionList.Entry<Entry> {
            private final String modelId;
            private final boolean selectable;

            private Entry(String modelId, boolean selectable) {
                this.modelId = modelId;
                this.selectable = selectable;
            }

            public boolean m_6375_(double mouseX, double mouseY, int button) {
                // Only left clicks on real entries select; clicks on the placeholder are refused.
                if (!selectable || button != 0) return false;
                ModelListWidget.this.m_6987_(this);
                return true;
            }

            public void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovered, float partialTick) {
                // The placeholder is drawn grey to set it apart from real entries.
                int color = selectable ? 0xDDDDDD : 0x888888;
                graphics.m_280488_(GraviticBrushScreen.this.f_96547_, modelId, left + 6, top + 6, color);
            }

            /**
             * The narration for an entry is its model id text.
             */
            public Component m_142172_() {
                return Component.m_237113_(modelId);
            }
        }
    }
}
