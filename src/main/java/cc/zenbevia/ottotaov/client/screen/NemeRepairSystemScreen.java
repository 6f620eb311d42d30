/*
 * Standalone configuration screen for a repair-system block, opened with only its position: it
 * looks the block entity up in the client world, fills the offset, size and blueprint fields from
 * it, and sends every change as one SetNemeRepairSystemPacket. The show-bounds and work toggles
 * send the full settings at once with saveBlueprint false, and Save sends the same settings with
 * saveBlueprint true. On each frame the blueprint name is refreshed from the block entity, so it
 * tracks changes there, while the typed numbers stay as the player left them.
 */
package cc.zenbevia.ottotaov.client.screen;

import cc.zenbevia.ottotaov.ModConfig;
import cc.zenbevia.ottotaov.network.ModNetwork;
import cc.zenbevia.ottotaov.network.SetNemeRepairSystemPacket;
import cc.zenbevia.ottotaov.server.block.NemeRepairSystemBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.NotNull;

public class NemeRepairSystemScreen extends Screen {
    private static final Component TITLE = Component.m_237115_("screen.ottotaov.nemerepairsystem.title");
    private static final Component OFFSET = Component.m_237115_("screen.ottotaov.nemerepairsystem.offset");
    private static final Component SIZE = Component.m_237115_("screen.ottotaov.nemerepairsystem.size");
    private static final Component BLUEPRINT = Component.m_237115_("screen.ottotaov.nemerepairsystem.blueprint");
    private static final Component SAVE = Component.m_237115_("screen.ottotaov.nemerepairsystem.save");

    private final BlockPos pos;

    private EditBox offsetXBox;
    private EditBox offsetYBox;
    private EditBox offsetZBox;
    private EditBox sizeXBox;
    private EditBox sizeYBox;
    private EditBox sizeZBox;
    private EditBox blueprintBox;
    private Button showButton;
    private Button workButton;

    private boolean showBounds;
    private boolean working;

    public NemeRepairSystemScreen(BlockPos pos) {
        super(TITLE);
        this.pos = pos;
    }

    @Override
    protected void m_7856_() {
        int centerX = this.f_96543_ / 2;
        // The layout is centred vertically but never starts above y 20: a height of 240 gives 120
        // - 96 = 24, while a height of 200 would give 4 and is clamped to 20.
        int top = Math.max(20, this.f_96544_ / 2 - 96);

        NemeRepairSystemBlockEntity entity = getRepairSystem();
        int offsetX = NemeRepairSystemBlockEntity.DEFAULT_OFFSET_X;
        int offsetY = NemeRepairSystemBlockEntity.DEFAULT_OFFSET_Y;
        int offsetZ = NemeRepairSystemBlockEntity.DEFAULT_OFFSET_Z;
        int sizeX = NemeRepairSystemBlockEntity.DEFAULT_SIZE_X;
        int sizeY = NemeRepairSystemBlockEntity.DEFAULT_SIZE_Y;
        int sizeZ = NemeRepairSystemBlockEntity.DEFAULT_SIZE_Z;

        if (entity != null) {
            offsetX = entity.getOffsetX();
            offsetY = entity.getOffsetY();
            offsetZ = entity.getOffsetZ();
            sizeX = entity.getSizeX();
            sizeY = entity.getSizeY();
            sizeZ = entity.getSizeZ();
            showBounds = entity.isShowingBounds();
            working = entity.isWorking();
        } else {
            working = true;
        }

        // Offset boxes accept a leading minus sign; size boxes accept digits only.
        offsetXBox = addNumberBox(centerX - 90, top + 36, Integer.toString(offsetX), true);
        offsetYBox = addNumberBox(centerX - 25, top + 36, Integer.toString(offsetY), true);
        offsetZBox = addNumberBox(centerX + 40, top + 36, Integer.toString(offsetZ), true);

        sizeXBox = addNumberBox(centerX - 90, top + 78, Integer.toString(sizeX), false);
        sizeYBox = addNumberBox(centerX - 25, top + 78, Integer.toString(sizeY), false);
        sizeZBox = addNumberBox(centerX + 40, top + 78, Integer.toString(sizeZ), false);

        // The blueprint box only displays the block entity's blueprint name, or 'not found' when
        // there is no block entity; its text is never sent, since sendSettings reads only the six
        // number boxes.
        blueprintBox = new EditBox(this.f_96547_, centerX - 90, top + 120, 195, 20, BLUEPRINT);
        blueprintBox.m_94186_(false);
        blueprintBox.m_94205_(0xA0E8FF);
        blueprintBox.m_94144_(entity != null ? entity.getBlueprintDisplayName() : "not found");
        this.m_142416_(blueprintBox);

        // Each toggle flips its own flag and relabels both buttons before sending, so the packet
        // carries the new value along with whatever is typed in the number boxes at that moment.
        showButton = this.m_142416_(Button.m_253074_(showLabel(), button -> {
            showBounds = !showBounds;
            updateButtonLabels();
            sendSettings(false);
        }).m_252987_(centerX - 92, top + 154, 90, 20).m_253136_());

        workButton = this.m_142416_(Button.m_253074_(workLabel(), button -> {
            working = !working;
            updateButtonLabels();
            sendSettings(false);
        }).m_252987_(centerX + 2, top + 154, 90, 20).m_253136_());

        this.m_142416_(Button.m_253074_(SAVE, button -> sendSettings(true))
                .m_252987_(centerX - 45, top + 184, 90, 20).m_253136_());

    }

    private EditBox addNumberBox(int x, int y, String value, boolean signed) {
        EditBox box = new EditBox(this.f_96547_, x, y, 55, 20, Component.m_237119_());
        box.m_94199_(6);
        box.m_94153_(text -> isValidNumberInput(text, signed));
        box.m_94144_(value);
        this.m_142416_(box);
        return box;
    }

    /**
     * Partial input must pass while typing, so '' and, for signed boxes, a lone '-' are accepted
     * even though they are not numbers; '-12' passes on a signed box, while '5-', or '-' on an
     * unsigned box, fails because '-' is not a digit.
     */
    private boolean isValidNumberInput(String text, boolean signed) {
        if (text.isEmpty()) {
            return true;
        }
        if (signed && "-".equals(text)) {
            return true;
        }

        int start = signed && text.charAt(0) == '-' ? 1 : 0;
        if (start == text.length()) {
            return false;
        }

        for (int i = start; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private void sendSettings(boolean saveBlueprint) {
        ModNetwork.CHANNEL.sendToServer(new SetNemeRepairSystemPacket(
                pos,
                readInt(offsetXBox, NemeRepairSystemBlockEntity.DEFAULT_OFFSET_X),
                readInt(offsetYBox, NemeRepairSystemBlockEntity.DEFAULT_OFFSET_Y),
                readInt(offsetZBox, NemeRepairSystemBlockEntity.DEFAULT_OFFSET_Z),
                readInt(sizeXBox, NemeRepairSystemBlockEntity.DEFAULT_SIZE_X),
                readInt(sizeYBox, NemeRepairSystemBlockEntity.DEFAULT_SIZE_Y),
                readInt(sizeZBox, NemeRepairSystemBlockEntity.DEFAULT_SIZE_Z),
                showBounds,
                working,
                saveBlueprint
        ));
    }

    /**
     * Falls back per field, so an empty box or a lone '-' sends that field's default instead of
     * blocking the whole packet.
     */
    private int readInt(EditBox box, int fallback) {
        try {
            return Integer.parseInt(box.m_94155_());
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    private void updateBlueprintBox() {
        NemeRepairSystemBlockEntity entity = getRepairSystem();
        String value = entity != null ? entity.getBlueprintDisplayName() : "not found";
        // The text is set only when it differs, so the box is not rewritten on every frame.
        if (!value.equals(blueprintBox.m_94155_())) {
            blueprintBox.m_94144_(value);
        }
    }

    /**
     * Returns null when no client world is loaded or the position holds another kind of block
     * entity; callers treat null as 'not found' or as the defaults.
     */
    private NemeRepairSystemBlockEntity getRepairSystem() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) {
            return null;
        }
        BlockEntity blockEntity = minecraft.f_91073_.m_7702_(pos);
        return blockEntity instanceof NemeRepairSystemBlockEntity repairSystem ? repairSystem : null;
    }

    private void updateButtonLabels() {
        showButton.m_93666_(showLabel());
        workButton.m_93666_(workLabel());
    }

    private Component showLabel() {
        return Component.m_237115_(showBounds ? "screen.ottotaov.nemerepairsystem.show.on" : "screen.ottotaov.nemerepairsystem.show.off");
    }

    private Component workLabel() {
        return Component.m_237115_(working ? "screen.ottotaov.nemerepairsystem.work.on" : "screen.ottotaov.nemerepairsystem.work.off");
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Labels are drawn after the background but before the superclass render call, which then
        // renders the added widgets over them.
        this.m_280273_(graphics);
        updateBlueprintBox();

        int centerX = this.f_96543_ / 2;
        int top = Math.max(20, this.f_96544_ / 2 - 96);
        graphics.m_280653_(this.f_96547_, this.f_96539_, centerX, top, 0xFFFFFF);

        graphics.m_280614_(this.f_96547_, OFFSET, centerX - 140, top + 40, 0xA0A0A0, false);
        graphics.m_280614_(this.f_96547_, SIZE, centerX - 140, top + 82, 0xA0A0A0, false);
        graphics.m_280614_(this.f_96547_, BLUEPRINT, centerX - 140, top + 124, 0xA0A0A0, false);

        graphics.m_280056_(this.f_96547_, "X", centerX - 72, top + 24, 0x808080, false);
        graphics.m_280056_(this.f_96547_, "Y", centerX - 7, top + 24, 0x808080, false);
        graphics.m_280056_(this.f_96547_, "Z", centerX + 58, top + 24, 0x808080, false);

        // Shows the configured maximum size from ModConfig, read again on every frame.
        graphics.m_280653_(this.f_96547_, Component.m_237110_("screen.ottotaov.nemerepairsystem.limit", ModConfig.NEME_REPAIR_MAX_SIZE.get()),
                centerX, top + 212, 0x808080);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
