/*
 * Draws the head-display HUD each frame from the last HUD packet state: a square radar panel at
 * the left middle, lock text above it, mode and range text below it, an optional blinking reticle
 * at screen centre, and a half-scale launcher list on the right. Nothing is drawn when the player,
 * level or f_91072_ is missing, when f_91080_ is set or f_92062_ is true, when the game type is
 * SPECTATOR, or when the state is inactive. The range, selected launcher and manual target come
 * from HeadDisplayerController, and the lists come from the packet state. Circles, the reticle and
 * every other line are built from single-pixel fills by drawLine. Text comes from translation keys
 * in ComponentText and is cut with "..." to fit its width.
 */
package cc.zenbevia.ottotaov.client;

import cc.zenbevia.ottotaov.network.HeadDisplayerHudPacket;
import cc.zenbevia.ottotaov.world.entity.MissileGuidanceMode;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.level.GameType;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

public final class HeadDisplayerOverlay {
    /**
     * Exposes render as an IGuiOverlay so the GUI can call it with the screen size each frame.
     */
    public static final IGuiOverlay OVERLAY = HeadDisplayerOverlay::render;

    /**
     * Colours are ARGB ints. An alpha below 0xFF, as here and in BORDER_DIM, draws the panel
     * translucent.
     */
    private static final int PANEL_BACKGROUND = 0xA0081012;
    private static final int RADAR_ACCENT = 0xFF2AC89B;
    private static final int RADAR_GRID = 0xFF1A6B56;
    private static final int BORDER_DIM = 0xA0405055;
    /**
     * At most this many launcher rows are shown. The list scrolls so the selected row sits near
     * the middle.
     */
    private static final int MAX_VISIBLE_LAUNCHERS = 5;

    private HeadDisplayerOverlay() {}

    private static void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91072_ == null || mc.f_91080_ != null
                || mc.f_91066_.f_92062_ || mc.f_91072_.m_105295_() == GameType.SPECTATOR) {
            return;
        }

        HeadDisplayerHudPacket state = HeadDisplayerHudPacket.clientState();
        if (!state.active()) {
            return;
        }

        int safeWidth = screenWidth / 3;
        int safeHeight = screenHeight / 4;
        // The panel side is the smaller of a third of the width and a quarter of the height,
        // clamped to 112..156. For example, 1920x1080 gives min(640, 270) = 156, 854x480 gives
        // 120, and 320x240 gives 60, raised to 112.
        int size = Mth.m_14045_(Math.min(Math.min(safeWidth, safeHeight), 156), 112, 156);
        int x = 8;
        // The panel sits 8 px from the left edge and is centred vertically.
        int y = screenHeight / 2 - size / 2;

        drawRadarPanel(graphics, state, x, y, size);
        drawLockStatus(graphics, state, x, y, size);
        drawRadarControls(graphics, state, x, y, size);

        // Blinking diamond reticle while aiming with the head and nothing is locked
        if (state.headAimMode() && !state.automaticMode() && state.lockedTargetIndex() < 0
                && mc.f_91074_.f_19797_ % 10 < 5) {
            int reticleSize = 15;
            int cx = screenWidth / 2;
            int cy = screenHeight / 2;
            int reticleColor = 0xFF58E88B;
            // The four lines join points 15 px above, right of, below and left of the screen
            // centre, forming a diamond.
            drawLine(graphics, cx, cy - reticleSize, cx + reticleSize, cy, reticleColor);
            drawLine(graphics, cx + reticleSize, cy, cx, cy + reticleSize, reticleColor);
            drawLine(graphics, cx, cy + reticleSize, cx - reticleSize, cy, reticleColor);
            drawLine(graphics, cx - reticleSize, cy, cx, cy - reticleSize, reticleColor);
        }

        if (!state.launchers().isEmpty()) {
            drawLaunchers(graphics, state, screenWidth, screenHeight);
        }
    }

    private static void drawRadarPanel(GuiGraphics graphics, HeadDisplayerHudPacket state, int x, int y, int size) {
        int cx = x + size / 2;
        int cy = y + size / 2;
        // The outer ring sits 8 px inside the panel edge but is never smaller than 24. Size 112
        // gives 48, and 156 gives 70.
        int radius = Math.max(24, size / 2 - 8);
        int range = HeadDisplayerController.displayRange();

        graphics.m_280509_(x, y, x + size, y + size, PANEL_BACKGROUND);
        graphics.m_280637_(x, y, size, size, BORDER_DIM);
        graphics.m_280509_(x, y, x + size, y + 1, RADAR_ACCENT);

        drawCircle(graphics, cx, cy, radius, RADAR_GRID);
        drawCircle(graphics, cx, cy, radius * 2 / 3, 0xAA1A6B56);
        drawCircle(graphics, cx, cy, radius / 3, 0x771A6B56);
        graphics.m_280656_(cx - radius, cx + radius, cy, 0x88407050);
        graphics.m_280315_(cx, cy - radius, cy + radius, 0x88407050);
        graphics.m_280509_(cx - 2, cy - 2, cx + 3, cy + 3, 0xFFD0D0D0);

        int locked = state.lockedTargetIndex();
        // Only manual modes show a selection box, because automatic mode passes -1.
        int selected = state.automaticMode() ? -1 : HeadDisplayerController.manualTarget();
        for (int i = 0; i < state.targets().size(); i++) {
            HeadDisplayerHudPacket.TargetData target = state.targets().get(i);
            // Distance is measured in the horizontal plane only, from relativeX and relativeZ.
            // Targets farther than the current display range are left off.
            double distance = Math.sqrt((double) target.relativeX() * (double) target.relativeX()
                    + (double) target.relativeZ() * (double) target.relativeZ());
            if (distance > range) {
                continue;
            }

            // Offsets are scaled so that the display range maps to the ring radius. relativeX 128
            // at range 256 with radius 70 gives round(0.5 * 70) = 35 px right of centre. Positive
            // relativeZ is drawn downward.
            int sx = cx + Mth.m_14045_((int) Math.round(target.relativeX() / (double) range * radius), -radius, radius);
            int sy = cy + Mth.m_14045_((int) Math.round(target.relativeZ() / (double) range * radius), -radius, radius);
            boolean isLocked = i == locked;
            int color = isLocked ? 0xFF8CFF8C : 0xFFE5E568;
            // AI targets are drawn as a filled 5x5 square, and all other targets as a three-stroke
            // outline, both centred on (sx, sy).
            if (target.ai()) {
                graphics.m_280509_(sx - 2, sy - 2, sx + 3, sy + 3, color);
            } else {
                graphics.m_280315_(sx - 2, sy - 2, sy + 2, color);
                graphics.m_280315_(sx + 2, sy - 2, sy + 2, color);
                graphics.m_280656_(sx - 2, sx + 2, sy + 2, color);
            }
            // A locked target gets the green box even if it is also the selected one.
            if (isLocked) {
                graphics.m_280637_(sx - 5, sy - 5, 11, 11, 0xFF8CFF8C);
            } else if (i == selected) {
                graphics.m_280637_(sx - 5, sy - 5, 11, 11, 0xFFFFD84D);
            }
        }
    }

    private static void drawLockStatus(GuiGraphics graphics, HeadDisplayerHudPacket state, int x, int y, int size) {
        Font font = Minecraft.m_91087_().f_91062_;
        int locked = state.lockedTargetIndex();
        String lockText;
        int lockColor;
        // The range check keeps a stale or -1 lock index from reading outside targets().
        if (locked >= 0 && locked < state.targets().size()) {
            HeadDisplayerHudPacket.TargetData target = state.targets().get(locked);
            lockText = ComponentText.target(target.x(), target.y(), target.z());
            lockColor = 0xFF8CFF8C;
        } else {
            lockText = ComponentText.noTarget();
            lockColor = 0xFFB8B8B8;
        }
        // The lock text is centred 13 px above the panel but never higher than y = 3. It may be up
        // to 40 px wider than the panel.
        drawCenteredTrimmed(graphics, font, lockText, x + size / 2, Math.max(3, y - 13), size + 40, lockColor);
    }

    private static void drawRadarControls(GuiGraphics graphics, HeadDisplayerHudPacket state, int x, int y, int size) {
        Font font = Minecraft.m_91087_().f_91062_;
        String mode = ComponentText.mode(modeKey(state));
        String range = ComponentText.range(HeadDisplayerController.displayRange());
        drawCenteredTrimmed(graphics, font, mode, x + size / 2, y + size + 4, size + 24, 0xFFD0D0D0);
        graphics.m_280056_(font, range, x, y + size + 16, 0xFFB0E0B0, false);
    }

    private static void drawLaunchers(GuiGraphics graphics, HeadDisplayerHudPacket state, int screenWidth, int screenHeight) {
        Font font = Minecraft.m_91087_().f_91062_;
        int count = state.launchers().size();
        // The stored index is clamped into the list, so -1 from the controller highlights row 0
        // here. The caller only calls this with a non-empty list, so count - 1 is at least 0.
        int selected = Mth.m_14045_(HeadDisplayerController.selectedLauncher(), 0, count - 1);
        int visible = Math.min(MAX_VISIBLE_LAUNCHERS, count);
        int rowHeight = 24;
        int width = Mth.m_14045_(screenWidth / 4, 130, 176);
        // Sizes are in unscaled units. On screen the list is half as wide and half as tall, and
        // its right edge sits 8 px from the screen edge.
        int renderedWidth = width / 2;
        int renderedHeight = visible * rowHeight / 2;
        int x = screenWidth - renderedWidth - 8;
        int y = screenHeight / 2 - renderedHeight / 2;
        // The window starts about half a window above the selected row and is clamped so it never
        // runs past the list. With 8 launchers and selected 6, 6 - 2 = 4 is clamped to 3, so rows
        // 3 to 7 are shown.
        int start = selected < 0 ? 0 : Mth.m_14045_(selected - visible / 2, 0, count - visible);

        // The launcher list is drawn at half scale
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_85837_(x, y, 0);
        graphics.m_280168_().m_85841_(0.5F, 0.5F, 1.0F);
        // The header uses a 1-based selection number, placed 13 unscaled units above the first
        // row.
        graphics.m_280056_(font, ComponentText.launchers(selected + 1, count), 0, -13, 0xFFD0D0D0, false);
        for (int row = 0; row < visible; row++) {
            int index = start + row;
            HeadDisplayerHudPacket.LauncherData launcher = state.launchers().get(index);
            int ry = row * rowHeight;
            boolean selectedRow = index == selected;
            // A missileType of 0 means the launcher is empty. It is ready only with a missile, a
            // lock, and a cooldown of zero or less.
            boolean ready = launcher.missileType() != 0 && launcher.hasLock() && launcher.cooldown() <= 0;
            int background = selectedRow ? 0xAA24504A : 0x88303030;
            int border = selectedRow ? 0xFF2AC89B : BORDER_DIM;
            graphics.m_280509_(0, ry, width, ry + rowHeight - 1, background);
            graphics.m_280637_(0, ry, width, rowHeight - 1, border);

            String coord = launcher.pos().m_123341_() + "," + launcher.pos().m_123342_() + "," + launcher.pos().m_123343_();
            String modeText = ComponentText.launcherMode(launcher.guidanceMode());
            String missile = launcher.missileType() == 0 ? "-" : ComponentText.missileName(launcher.missileType());
            // The status is chosen in priority order: ready, then no missile, then the remaining
            // cooldown if it has a lock, and otherwise no lock.
            String status = ready ? ComponentText.ready()
                    : launcher.missileType() == 0 ? ComponentText.noMissile()
                    : launcher.hasLock() ? ComponentText.cooldown(launcher.cooldown()) : ComponentText.noLock();
            drawTrimmed(graphics, font, coord, 4, ry + 2, width - 8, 0xFFE0E0E0);
            drawTrimmed(graphics, font, modeText + " " + missile + " " + status, 4, ry + 13, width - 8, ready ? 0xFF8CFF8C : 0xFFB8B8B8);
        }
        graphics.m_280168_().m_85849_();
    }

    /**
     * Returns the suffix of the "gui.ottotaov.head_displayer.mode." translation key used by
     * drawRadarControls.
     */
    private static String modeKey(HeadDisplayerHudPacket state) {
        if (!state.automaticMode()) {
            return state.headAimMode() ? "head_aim" : "manual";
        }
        return state.targetMode().serializedName();
    }

    private static void drawCenteredTrimmed(GuiGraphics graphics, Font font, String text, int centerX, int y, int maxWidth, int color) {
        String trimmed = trimmed(font, text, maxWidth);
        graphics.m_280056_(font, trimmed, centerX - font.m_92895_(trimmed) / 2, y, color, false);
    }

    private static void drawTrimmed(GuiGraphics graphics, Font font, String text, int x, int y, int maxWidth, int color) {
        graphics.m_280056_(font, trimmed(font, text, maxWidth), x, y, color, false);
    }

    /**
     * Text that is too wide is cut to maxWidth minus the width of "...", and then "..." is
     * appended. The Math.max keeps the cut width from going negative when maxWidth is smaller than
     * the suffix.
     */
    private static String trimmed(Font font, String text, int maxWidth) {
        if (font.m_92895_(text) <= maxWidth) {
            return text;
        }
        String suffix = "...";
        int suffixWidth = font.m_92895_(suffix);
        return font.m_92834_(text, Math.max(0, maxWidth - suffixWidth)) + suffix;
    }

    /**
     * Approximates the circle with 64 straight chords. It starts at the point at angle 0, (cx +
     * radius, cy), and the last step comes back to that angle. Each point's offset is made an int
     * by m_14143_ before being added to the centre.
     */
    private static void drawCircle(GuiGraphics graphics, int cx, int cy, int radius, int color) {
        int segments = 64;
        int previousX = cx + radius;
        int previousY = cy;
        for (int i = 1; i <= segments; i++) {
            double angle = Math.PI * 2.0D * i / segments;
            int x = cx + Mth.m_14143_((float) Math.cos(angle) * radius);
            int y = cy + Mth.m_14143_((float) Math.sin(angle) * radius);
            drawLine(graphics, previousX, previousY, x, y, color);
            previousX = x;
            previousY = y;
        }
    }

    // Bresenham line drawn one pixel at a time
    private static void drawLine(GuiGraphics graphics, int x0, int y0, int x1, int y1, int color) {
        // Both endpoints are drawn, and err decides which axis steps. For (0,0) to (2,1): dx = 2,
        // dy = 1, err = 1. The pixels drawn are (0,0), then (1,0) after an x step, then (2,1)
        // after both x and y step.
        int dx = Math.abs(x1 - x0);
        int dy = Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1;
        int sy = y0 < y1 ? 1 : -1;
        int err = dx - dy;
        while (true) {
            graphics.m_280509_(x0, y0, x0 + 1, y0 + 1, color);
            if (x0 == x1 && y0 == y1) {
                break;
            }
            int next = err * 2;
            if (next > -dy) {
                err -= dy;
                x0 += sx;
            }
            if (next < dx) {
                err += dx;
                y0 += sy;
            }
        }
    }

    /**
     * Each method resolves its translation key through getString when called, so the text follows
     * the current language on every frame.
     */
    private static final class ComponentText {
        private static String target(int x, int y, int z) {
            return net.minecraft.network.chat.Component.m_237110_("gui.ottotaov.head_displayer.target", x, y, z).getString();
        }

        private static String noTarget() {
            return net.minecraft.network.chat.Component.m_237115_("gui.ottotaov.head_displayer.target.none").getString();
        }

        private static String mode(String key) {
            return net.minecraft.network.chat.Component.m_237110_("gui.ottotaov.head_displayer.mode",
                    net.minecraft.network.chat.Component.m_237115_("gui.ottotaov.head_displayer.mode." + key)).getString();
        }

        private static String range(int range) {
            return net.minecraft.network.chat.Component.m_237110_("gui.ottotaov.head_displayer.range", range).getString();
        }

        private static String launchers(int selected, int count) {
            return net.minecraft.network.chat.Component.m_237110_("gui.ottotaov.head_displayer.launchers", selected, count).getString();
        }

        private static String launcherMode(MissileGuidanceMode mode) {
            return net.minecraft.network.chat.Component.m_237115_("gui.ottotaov.launcher.guidance." + mode.serializedName()).getString();
        }

        private static String missileName(int missileType) {
            // Types 2 to 4 have their own names, and any other non-zero type falls back to the
            // generic missile key. The caller never passes 0.
            String key = switch (missileType) {
                case 2 -> "item.ottotaov.heavy_aa_missile";
                case 3 -> "item.ottotaov.antiship_missile";
                case 4 -> "item.ottotaov.harpon_antiship_missile";
                default -> "item.ottotaov.missile";
            };
            return net.minecraft.network.chat.Component.m_237115_(key).getString();
        }

        private static String ready() {
            return net.minecraft.network.chat.Component.m_237115_("gui.ottotaov.head_displayer.launcher.ready").getString();
        }

        private static String noMissile() {
            return net.minecraft.network.chat.Component.m_237115_("gui.ottotaov.head_displayer.launcher.no_missile").getString();
        }

        private static String noLock() {
            return net.minecraft.network.chat.Component.m_237115_("gui.ottotaov.head_displayer.launcher.no_lock").getString();
        }

        private static String cooldown(int ticks) {
            return net.minecraft.network.chat.Component.m_237110_("gui.ottotaov.head_displayer.launcher.cooldown", ticks).getString();
        }
    }
}
