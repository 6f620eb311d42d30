/*
 * Container screen for a launcher with a single button that cycles the missile guidance mode. A
 * click advances the mode on the client menu, sends the new mode to the server, and relabels the
 * button from the mode's serialized name. The panel is drawn from filled and outlined rectangles
 * instead of a texture.
 */
package cc.zenbevia.ottotaov.client.screen;

import cc.zenbevia.ottotaov.network.ModNetwork;
import cc.zenbevia.ottotaov.network.SetLauncherGuidanceModePacket;
import cc.zenbevia.ottotaov.server.menu.LauncherMenu;
import cc.zenbevia.ottotaov.world.entity.MissileGuidanceMode;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class LauncherScreen extends AbstractContainerScreen<LauncherMenu> {
    private Button guidanceButton;

    public LauncherScreen(LauncherMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // The panel is 176 by 166 pixels, and the guidance button is positioned relative to it.
        this.f_97726_ = 176;
        this.f_97727_ = 166;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.guidanceButton = this.m_142416_(Button.m_253074_(this.guidanceLabel(), button -> this.cycleGuidanceMode())
                .m_252987_(this.f_97735_ + 41, this.f_97736_ + 62, 94, 18)
                .m_257505_(Tooltip.m_257550_(Component.m_237115_("gui.ottotaov.launcher.guidance.tooltip")))
                .m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // Drawn last so the tooltip for a hovered slot sits on top of everything else.
        this.m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = this.f_97735_;
        int y = this.f_97736_;
        graphics.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, 0x99000000);
        graphics.m_280637_(x, y, this.f_97726_, this.f_97727_, 0x88A8A8A8);
        // A 34-pixel square outline, then a larger 162 by 77 box near the bottom of the panel.
        graphics.m_280637_(x + 71, y + 26, 34, 34, 0xAA808080);
        graphics.m_280637_(x + 7, y + 83, 162, 77, 0x66808080);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    private void cycleGuidanceMode() {
        // The mode is set on the client menu before sending, so the relabel below reads the new
        // mode without waiting for the server.
        MissileGuidanceMode mode = this.f_97732_.getGuidanceMode().next();
        this.f_97732_.setGuidanceMode(mode);
        ModNetwork.CHANNEL.sendToServer(new SetLauncherGuidanceModePacket(mode));
        // The button's text is fixed when it is built, so it has to be replaced after each change.
        this.guidanceButton.m_93666_(this.guidanceLabel());
    }

    private Component guidanceLabel() {
        // The mode's serialized name is appended to the key prefix to pick the mode's own
        // translation, which becomes the argument of the outer label.
        return Component.m_237110_(
                "gui.ottotaov.launcher.guidance",
                Component.m_237115_("gui.ottotaov.launcher.guidance." + this.f_97732_.getGuidanceMode().serializedName())
        );
    }
}
