/*
 * Client-side screen for setting a portal block's stress impact: a digits-only text box seeded
 * with the menu's current value, and an apply button that sends the clamped number to the server
 * with the menu's block position. The apply button is enabled each tick only while the box is
 * non-empty, and the current value is shown as a label at the bottom.
 */
package cc.zenbevia.ottotaov.client.screen;

import cc.zenbevia.ottotaov.network.ModNetwork;
import cc.zenbevia.ottotaov.network.ParadoxPortalStressPacket;
import cc.zenbevia.ottotaov.server.menu.ParadoxPortalMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

public class ParadoxPortalScreen extends AbstractContainerScreen<ParadoxPortalMenu> {

    private static final int GUI_WIDTH = 200;
    private static final int GUI_HEIGHT = 90;
    /**
     * Entered values are clamped into this range before sending; 0 becomes 1, and the 7-digit
     * maximum 9,999,999 becomes 8,388,607.
     */
    private static final float MIN_STRESS = 1.0f;
    private static final float MAX_STRESS = 8_388_607.0f;

    private EditBox stressInput;
    private Button applyButton;

    public ParadoxPortalScreen(ParadoxPortalMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = GUI_WIDTH;
        this.f_97727_ = GUI_HEIGHT;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int cx = this.f_97735_ + this.f_97726_ / 2;

        this.stressInput = this.m_142416_(
                new EditBox(this.f_96547_, cx - 50, this.f_97736_ + 28, 100, 20,
                        Component.m_237115_("gui.ottotaov.paradox_portal.stress_input")));
        // Seven characters plus the filter below allow only up to 7 digits, so no sign, decimal
        // point or exponent can be typed.
        this.stressInput.m_94199_(7);
        // The current impact is shown truncated to an int, e.g. 12.9 shows as 12.
        this.stressInput.m_94144_(String.valueOf((int) this.f_97732_.getStressImpact()));
        this.stressInput.m_94153_(s -> s.matches("\\d{0,7}"));

        this.applyButton = this.m_142416_(
                Button.m_253074_(
                        Component.m_237115_("gui.ottotaov.paradox_portal.apply"),
                        b -> applyStress()
                ).m_252987_(cx - 30, this.f_97736_ + 55, 60, 20).m_253136_());
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        // Disables apply while the box is empty, since parsing an empty string would fail.
        this.applyButton.f_93623_ = !this.stressInput.m_94155_().isEmpty();
    }

    private void applyStress() {
        try {
            float value = Float.parseFloat(this.stressInput.m_94155_());
            // The clamped value is written back into the box so the player sees what was actually
            // sent.
            value = Mth.m_14036_(value, MIN_STRESS, MAX_STRESS);
            this.stressInput.m_94144_(String.valueOf((int) value));
            ModNetwork.CHANNEL.sendToServer(
                    new ParadoxPortalStressPacket(this.f_97732_.getBlockPos(), value));
        } catch (NumberFormatException ignored) {
            // On a parse failure nothing is sent and the box reverts to the menu's current value.
            this.stressInput.m_94144_(String.valueOf((int) this.f_97732_.getStressImpact()));
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.m_280509_(this.f_97735_, this.f_97736_,
                this.f_97735_ + this.f_97726_, this.f_97736_ + this.f_97727_,
                0xBB1D1D1D);
        graphics.m_280637_(this.f_97735_, this.f_97736_,
                this.f_97726_, this.f_97727_, 0xFF808080);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(this.f_96547_, this.f_96539_, 8, 6, 0xE0E0E0, false);
        // Current value from the menu, truncated to an int, drawn at panel y 78, just below the
        // apply button.
        graphics.m_280614_(this.f_96547_,
                Component.m_237110_("gui.ottotaov.paradox_portal.current",
                        String.valueOf((int) this.f_97732_.getStressImpact())),
                8, 78, 0xB0E0B0, false);
    }
}
