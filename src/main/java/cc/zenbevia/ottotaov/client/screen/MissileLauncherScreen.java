/*
 * Client-side panel for a missile launcher menu: it draws translucent background boxes and status
 * text, and offers two buttons whose clicks become packets to the server over ModNetwork.CHANNEL.
 * The guidance button cycles the menu's guidance mode locally and sends the new mode. The fire
 * button sends a FIRE action. Its enabled flag and the guidance label are recomputed in m_181908_
 * from menu state (missile presence, lock, cooldown), so the menu supplies all data and the screen
 * only reads it, apart from the guidance mode it sets.
 */
package cc.zenbevia.ottotaov.client.screen;

import cc.zenbevia.ottotaov.network.MissileLauncherActionPacket;
import cc.zenbevia.ottotaov.network.ModNetwork;
import cc.zenbevia.ottotaov.network.SetLauncherGuidanceModePacket;
import cc.zenbevia.ottotaov.server.menu.MissileLauncherMenu;
import cc.zenbevia.ottotaov.world.entity.MissileGuidanceMode;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class MissileLauncherScreen extends AbstractContainerScreen<MissileLauncherMenu> {
    private Button guidanceButton;
    private Button fireButton;

    public MissileLauncherScreen(MissileLauncherMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = 176;
        this.f_97727_ = 166;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Positions are offsets from f_97735_/f_97736_, so both buttons move with the panel; the
        // guidance label is computed from the current mode when the button is built.
        this.guidanceButton = m_142416_(Button.m_253074_(guidanceLabel(), button -> cycleGuidanceMode())
                .m_252987_(this.f_97735_ + 41, this.f_97736_ + 62, 94, 18)
                .m_257505_(Tooltip.m_257550_(Component.m_237115_("gui.ottotaov.launcher.guidance.tooltip")))
                .m_253136_());
        this.fireButton = m_142416_(Button.m_253074_(
                        Component.m_237115_("gui.ottotaov.missile_launcher.fire"),
                        button -> ModNetwork.CHANNEL.sendToServer(new MissileLauncherActionPacket(MissileLauncherActionPacket.Action.FIRE)))
                .m_252987_(this.f_97735_ + 118, this.f_97736_ + 28, 50, 18)
                .m_253136_());
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        this.guidanceButton.m_93666_(guidanceLabel());
        // The fire flag is true only when all three conditions hold: with a missile, a lock and
        // cooldownTicks 0 it is set, but cooldownTicks 5 or a missing lock clears it.
        this.fireButton.f_93623_ = this.f_97732_.hasMissile() && this.f_97732_.hasLock() && this.f_97732_.cooldownTicks() <= 0;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.m_280509_(this.f_97735_, this.f_97736_, this.f_97735_ + this.f_97726_, this.f_97736_ + this.f_97727_, 0x99000000);
        graphics.m_280637_(this.f_97735_, this.f_97736_, this.f_97726_, this.f_97727_, 0x88A8A8A8);
        graphics.m_280637_(this.f_97735_ + 71, this.f_97736_ + 26, 34, 34, 0xAA808080);
        graphics.m_280637_(this.f_97735_ + 7, this.f_97736_ + 83, 162, 77, 0x66808080);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(this.f_96547_, this.f_96539_, 8, 6, 0xE0E0E0, false);
        graphics.m_280614_(this.f_96547_, Component.m_237110_("gui.ottotaov.missile_launcher.bound", this.f_97732_.boundGuidanceText()), 8, 18, 0xD0D0D0, false);
        // hasLock is read twice, once to choose the key and once to choose the colour, giving
        // green text when locked and red otherwise.
        graphics.m_280614_(this.f_96547_, Component.m_237115_(this.f_97732_.hasLock()
                        ? "gui.ottotaov.missile_launcher.locked"
                        : "gui.ottotaov.missile_launcher.no_lock"),
                8, 31, this.f_97732_.hasLock() ? 0x88FF88 : 0xD06060, false);
    }

    /**
     * The mode is set on the client menu first so the label can change at once, and the same value
     * is then sent so the server adopts it; the local mode and the packet therefore carry the same
     * next value.
     */
    private void cycleGuidanceMode() {
        MissileGuidanceMode next = this.f_97732_.getGuidanceMode().next();
        this.f_97732_.setGuidanceMode(next);
        ModNetwork.CHANNEL.sendToServer(new SetLauncherGuidanceModePacket(next));
        this.guidanceButton.m_93666_(guidanceLabel());
    }

    private Component guidanceLabel() {
        return Component.m_237110_("gui.ottotaov.launcher.guidance",
                Component.m_237115_("gui.ottotaov.launcher.guidance." + this.f_97732_.getGuidanceMode().serializedName()));
    }
}
