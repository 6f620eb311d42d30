/*
 * Client-side panel for a passive sonar menu. It lays out range controls and draws a framed panel
 * showing energy, cost, detection count and run state, all read from the menu. Each range change
 * becomes a PassiveSonarActionPacket sent to the server. Absolute values go out as SET_RANGE,
 * clamped to 32..256 on this side. The ±32 buttons send only an ADJUST_RANGE delta and leave the
 * bounds to the receiver. Whenever an absolute value is sent, the text field is rewritten with
 * that value, so it shows the clamped number rather than what was typed.
 */
package cc.zenbevia.ottotaov.client.screen;

import cc.zenbevia.ottotaov.network.ModNetwork;
import cc.zenbevia.ottotaov.network.PassiveSonarActionPacket;
import cc.zenbevia.ottotaov.server.menu.PassiveSonarMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

public class PassiveSonarScreen extends AbstractContainerScreen<PassiveSonarMenu> {

    /**
     * Both bounds apply to typed values and presets before sending. They also equal the smallest
     * and largest preset.
     */
    private static final int MIN_RANGE = 32;
    private static final int MAX_RANGE = 256;

    private EditBox rangeInput;
    private net.minecraft.client.gui.components.Button applyButton;
    private net.minecraft.client.gui.components.Button plus32Button;
    private net.minecraft.client.gui.components.Button minus32Button;

    private String inputText = "";

    public PassiveSonarScreen(PassiveSonarMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // These two values are the panel extent used by the background fill and outline, 200 by
        // 130.
        this.f_97726_ = 200;
        this.f_97727_ = 130;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Horizontal centre of the panel, and every row is placed by offsets from it. For example,
        // the -32 button spans cx-80..cx-40 and the +32 button spans cx+40..cx+80. The 72 px field
        // at cx-36..cx+36 sits between them with a 4 px gap on each side.
        int cx = this.f_97735_ + this.f_97726_ / 2;

        // Row 1: -32 | Input | +32
        minus32Button = m_142416_(Button.m_253074_(
                Component.m_237113_("-32"), btn -> sendAdjust(-32))
                .m_252987_(cx - 80, this.f_97736_ + 28, 40, 20).m_253136_());

        plus32Button = m_142416_(Button.m_253074_(
                Component.m_237113_("+32"), btn -> sendAdjust(32))
                .m_252987_(cx + 40, this.f_97736_ + 28, 40, 20).m_253136_());

        rangeInput = new EditBox(this.f_96547_, cx - 36, this.f_97736_ + 28, 72, 20,
                Component.m_237115_("gui.ottotaov.passive_sonar.range_input"));
        rangeInput.m_94199_(4);
        // Seeded from the menu's current scan range, so opening the screen shows the value in
        // effect.
        rangeInput.m_94144_(String.valueOf(f_97732_.getScanRange()));
        inputText = rangeInput.m_94155_();
        m_142416_(rangeInput);

        // Row 2: Apply
        applyButton = m_142416_(Button.m_253074_(
                Component.m_237115_("gui.ottotaov.passive_sonar.apply"), btn -> applyRange())
                .m_252987_(cx - 30, this.f_97736_ + 54, 60, 20).m_253136_());

        // Row 3: Preset buttons (32, 64, 128, 256)
        int[] presets = {32, 64, 128, 256};
        int btnW = 36;
        // Centres the preset row. Each button takes btnW + 2 = 38 px, so the row is counted as 152
        // px and starts at cx-76. The last button ends at cx+74 because the trailing 2 px gap is
        // included in the width.
        int startX = cx - (presets.length * (btnW + 2)) / 2;
        for (int i = 0; i < presets.length; i++) {
            // A per-iteration local is required because the loop variable i is not effectively
            // final and cannot be captured by the lambda.
            int range = presets[i];
            m_142416_(Button.m_253074_(
                    Component.m_237113_(String.valueOf(range)), btn -> sendSet(range))
                    .m_252987_(startX + i * (btnW + 2), this.f_97736_ + 80, btnW, 20).m_253136_());
        }
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        // The Apply button's f_93623_ flag tracks whether the field holds any text. Non-numeric
        // text still sets it, and applyRange then restores the field.
        applyButton.f_93623_ = !rangeInput.m_94155_().isEmpty();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // A translucent dark fill over the panel area, followed by a grey outline of the same
        // size.
        graphics.m_280509_(f_97735_, f_97736_, f_97735_ + f_97726_, f_97736_ + f_97727_, 0xBB1D1D1D);
        graphics.m_280637_(f_97735_, f_97736_, f_97726_, f_97727_, 0xFF808080);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(this.f_96547_, this.f_96539_, 8, 6, 0xE0E0E0, false);
        graphics.m_280614_(this.f_96547_,
                Component.m_237110_("gui.ottotaov.passive_sonar.range", f_97732_.getScanRange()),
                8, 76, 0xB0E0B0, false);

        // Energy bar
        int stored = f_97732_.getEnergyStored();
        int max = f_97732_.getMaxEnergy();
        // Avoids division by zero when the menu reports no capacity, in which case the bar is
        // drawn empty.
        float ratio = max > 0 ? (float) stored / max : 0;
        int barX = 8;
        int barY = 102;
        int barW = 120;
        int barH = 10;
        graphics.m_280509_(barX, barY, barX + barW, barY + barH, 0xFF333333);
        // Truncates toward zero; for example, a ratio of 0.5 gives 60 px of the 120 px bar.
        int fillW = (int) (barW * ratio);
        // Green above 30%, amber above 10%, red at or below 10%. For example, 250 of 1000 FE gives
        // 0.25, which is amber.
        int energyColor = ratio > 0.3f ? 0xFF00CC66 : ratio > 0.1f ? 0xFFCCAA00 : 0xFFCC4444;
        // The fill is inset by 1 px on each side so the background rectangle shows as a border.
        // Below 2 px of fill it is empty rather than reversed.
        graphics.m_280509_(barX + 1, barY + 1, barX + Math.max(1, fillW - 1), barY + barH - 1, energyColor);

        graphics.m_280614_(this.f_96547_,
                Component.m_237113_(stored + " / " + max + " FE"),
                barX + barW + 4, barY + 1, 0xCFCFCF, false);

        // Energy cost info (equal to the scan range)
        int cost = f_97732_.getScanRange();
        graphics.m_280614_(this.f_96547_,
                Component.m_237110_("gui.ottotaov.passive_sonar.cost", cost),
                8, 116, 0xCFCFCF, false);

        // Detected count, highlighted when non-zero
        int count = f_97732_.getDetectedCount();
        graphics.m_280614_(this.f_96547_,
                Component.m_237110_("gui.ottotaov.passive_sonar.detected", count),
                8, 126, count > 0 ? 0xFFE060 : 0x888888, false);

        // Running status
        boolean running = f_97732_.isRunning();
        graphics.m_280614_(this.f_96547_,
                Component.m_237115_(running ? "gui.ottotaov.passive_sonar.running" : "gui.ottotaov.passive_sonar.stopped"),
                8, 18,
                running ? 0x66FF66 : 0xFF6666, false);
    }

    private void applyRange() {
        try {
            // Blank or non-numeric text throws NumberFormatException, and the catch resets the
            // field to the menu's range without sending anything. Numbers out of range, such as 9
            // or 999, are clamped to 32 or 256 before sending.
            int range = Integer.parseInt(rangeInput.m_94155_());
            range = Mth.m_14045_(range, MIN_RANGE, MAX_RANGE);
            sendSet(range);
            rangeInput.m_94144_(String.valueOf(range));
        } catch (NumberFormatException e) {
            rangeInput.m_94144_(String.valueOf(f_97732_.getScanRange()));
        }
    }

    private void sendSet(int range) {
        // Clamping here covers every caller, so no SET_RANGE packet leaves the client outside
        // 32..256.
        range = Mth.m_14045_(range, MIN_RANGE, MAX_RANGE);
        ModNetwork.CHANNEL.sendToServer(new PassiveSonarActionPacket(PassiveSonarActionPacket.Action.SET_RANGE, range));
        rangeInput.m_94144_(String.valueOf(range));
    }

    private void sendAdjust(int delta) {
        // The delta is sent unclamped and the field is left as it was. After -32 or +32, the drawn
        // range label changes only once the menu reports the new value.
        ModNetwork.CHANNEL.sendToServer(new PassiveSonarActionPacket(PassiveSonarActionPacket.Action.ADJUST_RANGE, delta));
    }
}
