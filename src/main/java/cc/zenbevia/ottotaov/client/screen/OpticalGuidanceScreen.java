/*
 * Client-side control panel for a guidance station: it shows a top-down radar of targets and a
 * scrollable list of launchers, all read from the menu's getters, and turns clicks into packets
 * sent to the server. Top-row buttons send mode, auto, sound and clear-lock actions, radar clicks
 * send a target index, and launcher rows send cycle-mode or fire for a launcher index. The display
 * range and the launcher scroll offset are the only state kept on this screen, and neither is sent
 * anywhere. The range scales both drawing and click hit-testing, so drawRadar and radarTargetAt
 * must project targets the same way.
 */
package cc.zenbevia.ottotaov.client.screen;

import cc.zenbevia.ottotaov.network.ModNetwork;
import cc.zenbevia.ottotaov.network.OpticalGuidanceActionPacket;
import cc.zenbevia.ottotaov.network.OpticalLauncherControlPacket;
import cc.zenbevia.ottotaov.network.SelectOpticalGuidanceTargetPacket;
import cc.zenbevia.ottotaov.server.menu.OpticalGuidanceMenu;
import cc.zenbevia.ottotaov.world.entity.MissileGuidanceMode;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

public class OpticalGuidanceScreen extends AbstractContainerScreen<OpticalGuidanceMenu> {

    /**
     * Radar scale choices in blocks; displayRangeIndex picks one, and a target at exactly the
     * chosen range lands on RADAR_RADIUS.
     */
    private static final int[] DISPLAY_RANGES = {128, 256, 512, 1024};
    private static final int RADAR_X = 13;
    private static final int RADAR_Y = 45;
    private static final int RADAR_SIZE = 140;
    /**
     * Center of the 140-pixel radar box, at 83 and 115 in panel coordinates; RADAR_RADIUS of 62
     * leaves an 8-pixel margin inside the box.
     */
    private static final int RADAR_CENTER_X = RADAR_X + RADAR_SIZE / 2;
    private static final int RADAR_CENTER_Y = RADAR_Y + RADAR_SIZE / 2;
    private static final int RADAR_RADIUS = 62;

    private static final int LIST_X = 162;
    private static final int LIST_Y = 45;
    private static final int LIST_W = 150;
    private static final int LIST_H = 120;
    /**
     * Each launcher row is 22 pixels tall, and rows start 16 pixels below LIST_Y to leave room for
     * the header line.
     */
    private static final int LIST_ROW_H = 22;

    private Button modeButton;
    private Button autoButton;
    private Button soundButton;
    private Button displayRangeButton;

    /**
     * Starts at index 1, so the radar opens at 256 m.
     */
    private int displayRangeIndex = 1;
    /**
     * Index of the first launcher shown; kept between 0 and maxLauncherScroll by scrolling and by
     * the per-tick clamp.
     */
    private int launcherScroll;

    public OpticalGuidanceScreen(OpticalGuidanceMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // Panel width and height; the background, border and mouse offset math below all rely on
        // these two fields.
        this.f_97726_ = 320;
        this.f_97727_ = 190;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Labels are built from menu state here, but the per-tick method rebuilds them, so state
        // the server changes shows without reopening.
        this.modeButton = this.m_142416_(Button.m_253074_(modeLabel(),
                        button -> send(OpticalGuidanceActionPacket.Action.CYCLE_MODE))
                .m_252987_(this.f_97735_ + 8, this.f_97736_ + 18, 86, 18)
                .m_257505_(Tooltip.m_257550_(Component.m_237115_("gui.ottotaov.optical.mode.tooltip")))
                .m_253136_());
        this.autoButton = this.m_142416_(Button.m_253074_(autoLabel(),
                        button -> send(OpticalGuidanceActionPacket.Action.TOGGLE_AUTO))
                .m_252987_(this.f_97735_ + 99, this.f_97736_ + 18, 42, 18)
                .m_253136_());
        this.soundButton = this.m_142416_(Button.m_253074_(soundLabel(),
                        button -> send(OpticalGuidanceActionPacket.Action.TOGGLE_SOUND))
                .m_252987_(this.f_97735_ + 146, this.f_97736_ + 18, 48, 18)
                .m_253136_());
        // Range changes stay local: unlike the other buttons this one sends no packet.
        this.displayRangeButton = this.m_142416_(Button.m_253074_(rangeLabel(), button -> cycleDisplayRange())
                .m_252987_(this.f_97735_ + 199, this.f_97736_ + 18, 54, 18)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("128 / 256 / 512 / 1024")))
                .m_253136_());
        // Its label never changes, so no field is kept for it.
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.ottotaov.optical.clear"),
                        button -> send(OpticalGuidanceActionPacket.Action.CLEAR_LOCK))
                .m_252987_(this.f_97735_ + 258, this.f_97736_ + 18, 54, 18)
                .m_253136_());
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        this.modeButton.m_93666_(modeLabel());
        this.autoButton.m_93666_(autoLabel());
        this.soundButton.m_93666_(soundLabel());
        this.displayRangeButton.m_93666_(rangeLabel());
        // If launchers disappear, the old offset could point past the list; e.g. 10 launchers at
        // scroll 6 dropping to 5 gives a max of 1, so scroll becomes 1.
        this.launcherScroll = Mth.m_14045_(this.launcherScroll, 0, maxLauncherScroll());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Order matters: the first call paints under everything super draws, and the last call
        // runs after super so its output lands on top.
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Translucent dark fill and grey outline for the whole panel, then faint frames around the
        // radar and list areas, each two pixels larger than the area it encloses.
        graphics.m_280509_(this.f_97735_, this.f_97736_, this.f_97735_ + this.f_97726_, this.f_97736_ + this.f_97727_, 0xBB1D1D1D);
        graphics.m_280637_(this.f_97735_, this.f_97736_, this.f_97726_, this.f_97727_, 0xFF808080);
        graphics.m_280637_(this.f_97735_ + RADAR_X - 2, this.f_97736_ + RADAR_Y - 2, RADAR_SIZE + 4, RADAR_SIZE + 4, 0x663E8060);
        graphics.m_280637_(this.f_97735_ + LIST_X - 2, this.f_97736_ + LIST_Y - 2, LIST_W + 4, LIST_H + 4, 0x66808080);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Drawn in panel-relative coordinates, unlike the background method, which adds f_97735_
        // and f_97736_ itself; the radar and list helpers use the same relative frame.
        graphics.m_280614_(this.f_96547_, this.f_96539_, 8, 6, 0xE0E0E0, false);
        drawRadar(graphics);
        drawLaunchers(graphics);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Converts to panel-relative coordinates so the hit tests share the constants used for
        // drawing.
        int relX = (int) mouseX - this.f_97735_;
        int relY = (int) mouseY - this.f_97736_;
        int radarTarget = radarTargetAt(relX, relY);
        if (radarTarget >= 0) {
            ModNetwork.CHANNEL.sendToServer(new SelectOpticalGuidanceTargetPacket(radarTarget));
            return true;
        }

        int row = launcherRowAt(relX, relY);
        if (row >= 0) {
            int index = this.launcherScroll + row;
            // Column ranges match the mini buttons drawn in drawLaunchers: mode at 254 with width
            // 29, fire at 286 with width 22, inclusive at the right edge. A click elsewhere in the
            // row falls through to super.
            if (relX >= 254 && relX <= 283) {
                ModNetwork.CHANNEL.sendToServer(new OpticalLauncherControlPacket(index, OpticalLauncherControlPacket.Action.CYCLE_MODE));
                return true;
            }
            if (relX >= 286 && relX <= 308) {
                // Sent whatever the row's ready state; the dimmed button is only a visual hint.
                ModNetwork.CHANNEL.sendToServer(new OpticalLauncherControlPacket(index, OpticalLauncherControlPacket.Action.FIRE));
                return true;
            }
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int relX = (int) mouseX - this.f_97735_;
        int relY = (int) mouseY - this.f_97736_;
        // Scrolls only while the pointer is over the list box, one row per event, since signum
        // reduces delta to -1, 0 or 1; a positive delta moves toward the top.
        if (relX >= LIST_X && relX <= LIST_X + LIST_W && relY >= LIST_Y && relY <= LIST_Y + LIST_H) {
            this.launcherScroll = Mth.m_14045_(this.launcherScroll - (int) Math.signum(delta), 0, maxLauncherScroll());
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    /**
     * Draws the grid, then each in-range target as a marker scaled so the range maps to
     * RADAR_RADIUS pixels, then labels for the scale, visible count and own position.
     */
    private void drawRadar(GuiGraphics graphics) {
        int range = DISPLAY_RANGES[this.displayRangeIndex];
        graphics.m_280509_(RADAR_X, RADAR_Y, RADAR_X + RADAR_SIZE, RADAR_Y + RADAR_SIZE, 0x66101614);
        // Three rings at full, two-thirds and one-third radius (62, 41 and 20 pixels), with
        // decreasing alpha.
        drawCircle(graphics, RADAR_CENTER_X, RADAR_CENTER_Y, RADAR_RADIUS, 0xFF407050);
        drawCircle(graphics, RADAR_CENTER_X, RADAR_CENTER_Y, RADAR_RADIUS * 2 / 3, 0x99407050);
        drawCircle(graphics, RADAR_CENTER_X, RADAR_CENTER_Y, RADAR_RADIUS / 3, 0x77407050);
        // Crosshair lines stop about 8 pixels short of the box edges, and a 5×5 dot marks the
        // station at the center.
        graphics.m_280509_(RADAR_X + 8, RADAR_CENTER_Y, RADAR_X + RADAR_SIZE - 7, RADAR_CENTER_Y + 1, 0x66407050);
        graphics.m_280509_(RADAR_CENTER_X, RADAR_Y + 8, RADAR_CENTER_X + 1, RADAR_Y + RADAR_SIZE - 7, 0x66407050);
        graphics.m_280509_(RADAR_CENTER_X - 2, RADAR_CENTER_Y - 2, RADAR_CENTER_X + 3, RADAR_CENTER_Y + 3, 0xFFD0D0D0);

        int locked = this.f_97732_.getLockedIndex();
        int visible = 0;
        for (int i = 0; i < this.f_97732_.getTargetCount(); i++) {
            int relX = this.f_97732_.getTargetRelX(i);
            int relZ = this.f_97732_.getTargetRelZ(i);
            // Distance uses only the X and Z offsets, so a target far above or below still appears
            // if its horizontal distance fits.
            double dist = Math.sqrt(relX * relX + relZ * relZ);
            if (dist > range) {
                continue;
            }

            visible++;
            // Example: range 256 and relX 128 give 128/256*62 = 31, so x = 83 + 31 = 114; larger
            // relZ places the marker lower on screen.
            int x = RADAR_CENTER_X + Mth.m_14045_((int) Math.round((double) relX / range * RADAR_RADIUS), -RADAR_RADIUS, RADAR_RADIUS);
            int y = RADAR_CENTER_Y + Mth.m_14045_((int) Math.round((double) relZ / range * RADAR_RADIUS), -RADAR_RADIUS, RADAR_RADIUS);
            int color = i == locked ? 0xFF88FF88 : 0xFFE0E060;
            // A filled 5×5 square when the menu flags the target as AI, otherwise an outline made
            // of two vertical strokes joined at the bottom.
            if (this.f_97732_.isAiTarget(i)) {
                graphics.m_280509_(x - 2, y - 2, x + 3, y + 3, color);
            } else {
                graphics.m_280315_(x - 2, y - 2, y + 2, color);
                graphics.m_280315_(x + 2, y - 2, y + 2, color);
                graphics.m_280656_(x - 2, x + 2, y + 2, color);
            }
            // The locked target also gets a 9×9 frame centered on its marker.
            if (i == locked) {
                graphics.m_280637_(x - 4, y - 4, 9, 9, 0xFF88FF88);
            }
        }

        graphics.m_280614_(this.f_96547_, Component.m_237113_(range + "m"), RADAR_X + 4, RADAR_Y + 4, 0xB0E0B0, false);
        // visible counts only in-range targets, so it can be lower than getTargetCount.
        graphics.m_280614_(this.f_96547_, Component.m_237110_("gui.ottotaov.optical.targets", visible), RADAR_X + 4, RADAR_Y + RADAR_SIZE - 12, 0xCFCFCF, false);
        graphics.m_280614_(this.f_96547_, Component.m_237113_(this.f_97732_.getSelfX() + ", " + this.f_97732_.getSelfY() + ", " + this.f_97732_.getSelfZ()), RADAR_X + 48, RADAR_Y + RADAR_SIZE - 12, 0x808080, false);
    }

    /**
     * Draws the header with the total launcher count, up to visibleLauncherRows rows starting at
     * launcherScroll, and a scrollbar when not all launchers fit.
     */
    private void drawLaunchers(GuiGraphics graphics) {
        graphics.m_280509_(LIST_X, LIST_Y, LIST_X + LIST_W, LIST_Y + LIST_H, 0x66181818);
        graphics.m_280614_(this.f_96547_, Component.m_237115_("block.ottotaov.missile_launcher").m_7220_(Component.m_237113_(" " + this.f_97732_.getLauncherCount())), LIST_X + 4, LIST_Y + 4, 0xD0D0D0, false);

        int visibleRows = visibleLauncherRows();
        for (int row = 0; row < visibleRows; row++) {
            int index = this.launcherScroll + row;
            if (index >= this.f_97732_.getLauncherCount()) {
                break;
            }

            int y = LIST_Y + 16 + row * LIST_ROW_H;
            BlockPos pos = this.f_97732_.getLauncherPos(index);
            boolean hasMissile = this.f_97732_.launcherHasMissile(index);
            // Ready needs a missile, a lock and a cooldown at or below zero; it tints the row
            // green and brightens the fire button.
            boolean ready = hasMissile && this.f_97732_.launcherHasLock(index) && this.f_97732_.launcherCooldown(index) <= 0;
            MissileGuidanceMode mode = this.f_97732_.getLauncherGuidanceMode(index);

            graphics.m_280509_(LIST_X + 3, y - 1, LIST_X + LIST_W - 3, y + LIST_ROW_H - 2, ready ? 0x33204420 : 0x33202020);
            // Position and missile name are cut to 82 pixels so they end at x 250, before the mode
            // button at 254.
            drawTrimmedString(graphics, Component.m_237113_(pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_()), LIST_X + 6, y + 1, 82, 0xD0D0D0);
            drawTrimmedString(graphics, hasMissile ? missileName(this.f_97732_.getLauncherMissileType(index)) : Component.m_237113_("-"), LIST_X + 6, y + 11, 82, hasMissile ? 0xA0D0FF : 0x777777);

            // Mini buttons are drawn shapes, not widgets; clicks on them are matched by
            // coordinates in the mouse-click handler.
            drawMiniButton(graphics, 254, y + 2, 29, 15, Component.m_237115_("gui.ottotaov.launcher.guidance." + mode.serializedName()), 0x66505050, 0xD8D8D8);
            drawMiniButton(graphics, 286, y + 2, 22, 15, Component.m_237115_("gui.ottotaov.missile_launcher.fire"), ready ? 0x88508050 : 0x66303030, ready ? 0xFFFFFF : 0x909090);
        }

        if (this.f_97732_.getLauncherCount() > visibleRows) {
            int trackX = LIST_X + LIST_W - 5;
            int trackY = LIST_Y + 16;
            int trackH = LIST_H - 20;
            // Knob height follows the visible share with a 12-pixel minimum; e.g. 10 launchers and
            // 4 rows give 100*4/10 = 40, and scroll 3 of 6 puts the knob at 61 + 60*3/6 = 91.
            int knobH = Math.max(12, trackH * visibleRows / this.f_97732_.getLauncherCount());
            int knobY = trackY + (trackH - knobH) * this.launcherScroll / Math.max(1, maxLauncherScroll());
            graphics.m_280509_(trackX, trackY, trackX + 2, trackY + trackH, 0x66505050);
            graphics.m_280509_(trackX - 1, knobY, trackX + 3, knobY + knobH, 0xFFA0A0A0);
        }
    }

    /**
     * Fills and outlines a w×h box and centers its label horizontally, trimmed to w − 4 pixels so
     * it stays inside the border.
     */
    private void drawMiniButton(GuiGraphics graphics, int x, int y, int w, int h, Component text, int bg, int fg) {
        graphics.m_280509_(x, y, x + w, y + h, bg);
        graphics.m_280637_(x, y, w, h, 0x88909090);
        String value = trimmedText(text, w - 4);
        graphics.m_280056_(this.f_96547_, value, x + (w - this.f_96547_.m_92895_(value)) / 2, y + 4, fg, false);
    }

    private void drawTrimmedString(GuiGraphics graphics, Component text, int x, int y, int maxWidth, int color) {
        graphics.m_280056_(this.f_96547_, trimmedText(text, maxWidth), x, y, color, false);
    }

    /**
     * Text that fits is returned as is; otherwise the start is kept up to maxWidth minus the
     * ellipsis width and "..." is appended, with Math.max keeping that width non-negative.
     */
    private String trimmedText(Component text, int maxWidth) {
        String value = text.getString();
        if (this.f_96547_.m_92895_(value) > maxWidth) {
            int suffixWidth = this.f_96547_.m_92895_("...");
            value = this.f_96547_.m_92834_(value, Math.max(0, maxWidth - suffixWidth)) + "...";
        }
        return value;
    }

    private void drawCircle(GuiGraphics graphics, int centerX, int centerY, int radius, int color) {
        // Approximates the ring with 90 single-pixel dots, one every 4 degrees, so larger radii
        // show gaps between dots.
        for (int degrees = 0; degrees < 360; degrees += 4) {
            double radians = Math.toRadians(degrees);
            int x = centerX + (int) Math.round(Math.cos(radians) * radius);
            int y = centerY + (int) Math.round(Math.sin(radians) * radius);
            graphics.m_280509_(x, y, x + 1, y + 1, color);
        }
    }

    /**
     * Same projection as drawRadar, accepting clicks within 5 pixels on each axis; in automatic
     * mode only AI-flagged targets can be picked. Overlapping markers resolve to the lowest index,
     * and -1 means none.
     */
    private int radarTargetAt(int relX, int relY) {
        int range = DISPLAY_RANGES[this.displayRangeIndex];
        for (int i = 0; i < this.f_97732_.getTargetCount(); i++) {
            if (this.f_97732_.isAutomaticMode() && !this.f_97732_.isAiTarget(i)) {
                continue;
            }
            int dx = this.f_97732_.getTargetRelX(i);
            int dz = this.f_97732_.getTargetRelZ(i);
            if (Math.sqrt(dx * dx + dz * dz) > range) {
                continue;
            }
            int x = RADAR_CENTER_X + Mth.m_14045_((int) Math.round((double) dx / range * RADAR_RADIUS), -RADAR_RADIUS, RADAR_RADIUS);
            int y = RADAR_CENTER_Y + Mth.m_14045_((int) Math.round((double) dz / range * RADAR_RADIUS), -RADAR_RADIUS, RADAR_RADIUS);
            if (Math.abs(relX - x) <= 5 && Math.abs(relY - y) <= 5) {
                return i;
            }
        }
        return -1;
    }

    private int launcherRowAt(int relX, int relY) {
        if (relX < LIST_X || relX > LIST_X + LIST_W || relY < LIST_Y + 16 || relY > LIST_Y + LIST_H) {
            return -1;
        }
        // Example: relY 105 gives (105 − 61) / 22 = 2. The bottom strip, relY 149–165, yields row
        // 4, which the visible-row check rejects, as it does a row past the last launcher.
        int row = (relY - (LIST_Y + 16)) / LIST_ROW_H;
        if (row < 0 || row >= visibleLauncherRows() || this.launcherScroll + row >= this.f_97732_.getLauncherCount()) {
            return -1;
        }
        return row;
    }

    private int visibleLauncherRows() {
        // (120 − 18) / 22 = 4 rows.
        return (LIST_H - 18) / LIST_ROW_H;
    }

    private int maxLauncherScroll() {
        // E.g. 10 launchers give 6; 4 or fewer give 0, so the list cannot scroll.
        return Math.max(0, this.f_97732_.getLauncherCount() - visibleLauncherRows());
    }

    private void cycleDisplayRange() {
        // Wraps from 1024 back to 128, and the label is refreshed at once instead of waiting for
        // the next tick.
        this.displayRangeIndex = (this.displayRangeIndex + 1) % DISPLAY_RANGES.length;
        this.displayRangeButton.m_93666_(rangeLabel());
    }

    private void send(OpticalGuidanceActionPacket.Action action) {
        ModNetwork.CHANNEL.sendToServer(new OpticalGuidanceActionPacket(action));
    }

    private Component modeLabel() {
        // The mode's serializedName selects an inner translation key, which fills the argument of
        // the outer mode label.
        return Component.m_237110_("gui.ottotaov.optical.mode", Component.m_237115_("gui.ottotaov.optical.mode." + this.f_97732_.getTargetMode().serializedName()));
    }

    private Component autoLabel() {
        return Component.m_237115_(this.f_97732_.isAutomaticMode() ? "gui.ottotaov.optical.auto" : "gui.ottotaov.optical.manual");
    }

    private Component soundLabel() {
        return Component.m_237115_(this.f_97732_.isSoundEnabled() ? "gui.ottotaov.optical.sound_on" : "gui.ottotaov.optical.sound_off");
    }

    private Component rangeLabel() {
        return Component.m_237113_(DISPLAY_RANGES[this.displayRangeIndex] + "m");
    }

    /**
     * Types 2, 3 and 4 have their own names; every other value, including unknown ones, shows the
     * generic missile name.
     */
    private static Component missileName(int type) {
        return switch (type) {
            case 2 -> Component.m_237115_("item.ottotaov.heavy_aa_missile");
            case 3 -> Component.m_237115_("item.ottotaov.antiship_missile");
            case 4 -> Component.m_237115_("item.ottotaov.harpon_antiship_missile");
            default -> Component.m_237115_("item.ottotaov.missile");
        };
    }
}
