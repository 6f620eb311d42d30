/*
 * Client-side control panel for a helm block entity: three numeric boxes hold the configured max
 * speed, acceleration and angular acceleration, and Apply sends all three in one
 * MysteriousHelmSettingsPacket. The mode, gear-up and gear-down buttons send
 * MysteriousHelmActionPacket actions tagged with the menu's block position and change nothing
 * locally. Readouts for mass, SU supply and demand, and status come from the live block entity on
 * each draw. Shift mode and the gear name come from the block state at that position, so the
 * screen reflects server changes only once they reach the client.
 */
package cc.zenbevia.ottotaov.client.screen;

import cc.zenbevia.ottotaov.network.ModNetwork;
import cc.zenbevia.ottotaov.network.MysteriousHelmActionPacket;
import cc.zenbevia.ottotaov.network.MysteriousHelmSettingsPacket;
import cc.zenbevia.ottotaov.server.block.MysteriousHelmBlock;
import cc.zenbevia.ottotaov.server.block.MysteriousHelmBlockEntity;
import cc.zenbevia.ottotaov.server.menu.MysteriousHelmMenu;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.block.state.BlockState;

public class MysteriousHelmScreen extends AbstractContainerScreen<MysteriousHelmMenu> {
    private EditBox maxSpeed;
    private EditBox acceleration;
    private EditBox angularAcceleration;
    private Button modeButton;
    private Button upButton;
    private Button downButton;

    public MysteriousHelmScreen(MysteriousHelmMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = 228;
        this.f_97727_ = 166;
        // moves the inventory label out of view
        this.f_97731_ = 10000;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        var be = helm();
        // Boxes are seeded once with the block entity's configured values, formatted to three
        // decimals; later changes on the block entity do not rewrite them.
        maxSpeed = m_142416_(numberBox(f_97735_ + 10, f_97736_ + 26, be.getConfiguredMaxSpeed()));
        acceleration = m_142416_(numberBox(f_97735_ + 10, f_97736_ + 54, be.getConfiguredAcceleration()));
        angularAcceleration = m_142416_(numberBox(f_97735_ + 10, f_97736_ + 82,
                be.getConfiguredAngularAcceleration()));

        m_142416_(Button.m_253074_(Component.m_237115_("gui.ottotaov.mysterious_helm.apply"),
                        button -> apply())
                .m_252987_(f_97735_ + 10, f_97736_ + 110, 64, 20).m_253136_());
        // Clicking only sends TOGGLE_SHIFT_MODE; the label changes later, when m_181908_
        // recomputes it from the block state.
        modeButton = m_142416_(Button.m_253074_(modeLabel(), button -> ModNetwork.CHANNEL.sendToServer(
                        new MysteriousHelmActionPacket(f_97732_.getBlockPos(),
                                MysteriousHelmActionPacket.Action.TOGGLE_SHIFT_MODE)))
                .m_252987_(f_97735_ + 82, f_97736_ + 110, 136, 20).m_253136_());
        downButton = m_142416_(Button.m_253074_(
                        Component.m_237115_("gui.ottotaov.mysterious_helm.gear_down"),
                        button -> ModNetwork.CHANNEL.sendToServer(new MysteriousHelmActionPacket(f_97732_.getBlockPos(),
                                MysteriousHelmActionPacket.Action.GEAR_DOWN)))
                .m_252987_(f_97735_ + 82, f_97736_ + 136, 64, 20).m_253136_());
        upButton = m_142416_(Button.m_253074_(
                        Component.m_237115_("gui.ottotaov.mysterious_helm.gear_up"),
                        button -> ModNetwork.CHANNEL.sendToServer(new MysteriousHelmActionPacket(f_97732_.getBlockPos(),
                                MysteriousHelmActionPacket.Action.GEAR_UP)))
                .m_252987_(f_97735_ + 154, f_97736_ + 136, 64, 20).m_253136_());
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        // Up and down share the shift-mode flag: both are usable only while SHIFT_MODE is true in
        // the block state, and both are disabled when the property is missing.
        modeButton.m_93666_(modeLabel());
        boolean shiftMode = shiftMode();
        upButton.f_93623_ = shiftMode;
        downButton.f_93623_ = shiftMode;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.m_280509_(f_97735_, f_97736_, f_97735_ + f_97726_, f_97736_ + f_97727_, 0xCC1D1D1D);
        graphics.m_280637_(f_97735_, f_97736_, f_97726_, f_97727_, 0xFF777777);
        graphics.m_280509_(f_97735_ + 6, f_97736_ + 18, f_97735_ + 222, f_97736_ + 102, 0x55111111);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        var be = helm();
        graphics.m_280614_(f_96547_, f_96539_, 8, 6, 0xE0E0E0, false);
        graphics.m_280614_(f_96547_, Component.m_237115_("gui.ottotaov.mysterious_helm.max_speed"), 10, 16, 0xD0D0D0, false);
        graphics.m_280614_(f_96547_, Component.m_237115_("gui.ottotaov.mysterious_helm.acceleration"), 10, 44, 0xD0D0D0, false);
        graphics.m_280614_(f_96547_, Component.m_237115_("gui.ottotaov.mysterious_helm.angular_acceleration"), 10, 72, 0xD0D0D0, false);

        graphics.m_280614_(f_96547_, Component.m_237110_("gui.ottotaov.mysterious_helm.mass", format(be.getShipMass())), 118, 22, 0xB8D8B8, false);
        graphics.m_280614_(f_96547_, Component.m_237110_("gui.ottotaov.mysterious_helm.available_su", format(be.getAvailableSu())), 118, 36, 0xB8D8B8, false);
        // When the request is impossible, the required SU is replaced by an unreachable message
        // drawn in red; otherwise the number is shown with three decimals.
        graphics.m_280614_(f_96547_, Component.m_237110_("gui.ottotaov.mysterious_helm.required_su",
                be.isImpossibleRequest() ? Component.m_237115_("gui.ottotaov.mysterious_helm.unreachable") : Component.m_237113_(format(be.getRequiredSu()))), 118, 50,
                be.isImpossibleRequest() ? 0xE07070 : 0xB8D8B8, false);
        // Active values fall back to 0.000 whenever power is not satisfied; a configured max speed
        // of 12.5 shows as 12.500 only while isPowerSatisfied is true.
        graphics.m_280614_(f_96547_, Component.m_237110_("gui.ottotaov.mysterious_helm.active_speed", format(be.isPowerSatisfied() ? be.getConfiguredMaxSpeed() : 0.0D)), 118, 64, 0xD8D0A8, false);
        graphics.m_280614_(f_96547_, Component.m_237110_("gui.ottotaov.mysterious_helm.active_acceleration", format(be.isPowerSatisfied() ? be.getConfiguredAcceleration() : 0.0D)), 118, 78, 0xD8D0A8, false);
        graphics.m_280614_(f_96547_, Component.m_237110_("gui.ottotaov.mysterious_helm.active_angular_acceleration", format(be.isPowerSatisfied() ? be.getConfiguredAngularAcceleration() : 0.0D)), 118, 92, 0xD8D0A8, false);

        // An impossible request takes precedence over power: it reads as impossible (red) even if
        // power is satisfied; otherwise the status is ready (green) or insufficient (orange).
        Component status = be.isImpossibleRequest()
                ? Component.m_237115_("gui.ottotaov.mysterious_helm.status.impossible")
                : be.isPowerSatisfied()
                ? Component.m_237115_("gui.ottotaov.mysterious_helm.status.ready")
                : Component.m_237115_("gui.ottotaov.mysterious_helm.status.insufficient");
        graphics.m_280614_(f_96547_, status, 10, 94, be.isImpossibleRequest() ? 0xE07070 : be.isPowerSatisfied() ? 0x7DE07D : 0xE0B060, false);
        graphics.m_280614_(f_96547_, Component.m_237110_("gui.ottotaov.mysterious_helm.current_gear",
                        Component.m_237115_(gearTranslationKey())), 10, 138, 0xD0D0D0, false);
    }

    /**
     * All three boxes must parse or nothing is sent: an empty box or a lone '.', both accepted by
     * the filter, makes Double.parseDouble throw, and the exception is swallowed, so the player
     * gets no message.
     */
    private void apply() {
        try {
            ModNetwork.CHANNEL.sendToServer(new MysteriousHelmSettingsPacket(f_97732_.getBlockPos(),
                    Double.parseDouble(maxSpeed.m_94155_()), Double.parseDouble(acceleration.m_94155_()),
                    Double.parseDouble(angularAcceleration.m_94155_())));
        } catch (NumberFormatException ignored) {
        }
    }

    private EditBox numberBox(int x, int y, double value) {
        EditBox box = new EditBox(f_96547_, x, y, 100, 18, Component.m_237119_());
        // The filter admits up to six digits, an optional point and up to six decimals, with no
        // sign: '123.456' and '.' pass, while '1234567' and '-1' are rejected.
        box.m_94153_(s -> s.isEmpty() || s.matches("\\d{0,6}(\\.\\d{0,6})?"));
        box.m_94144_(format(value));
        return box;
    }

    private Component modeLabel() {
        return Component.m_237110_("gui.ottotaov.mysterious_helm.shift_mode",
                Component.m_237115_(shiftMode() ? "gui.ottotaov.mysterious_helm.shift_mode.on" : "gui.ottotaov.mysterious_helm.shift_mode.off"));
    }

    /**
     * Locale.ROOT keeps a point as the decimal separator, so formatted values such as 2.0 ->
     * '2.000' stay parseable by the box filter and by Double.parseDouble.
     */
    private static String format(double value) {
        return String.format(Locale.ROOT, "%.3f", value);
    }

    private MysteriousHelmBlockEntity helm() {
        return this.f_97732_.getLiveBlockEntity();
    }

    /**
     * Prefers the block state from the client world at the menu's position, falling back to the
     * block entity's own state when no world is loaded.
     */
    private BlockState liveState() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ != null) {
            return minecraft.f_91073_.m_8055_(this.f_97732_.getBlockPos());
        }
        return helm().m_58900_();
    }

    private boolean shiftMode() {
        BlockState state = liveState();
        // Checking that the property exists first means a different block at that position yields
        // false instead of failing on the missing property.
        return state.m_61138_(MysteriousHelmBlock.SHIFT_MODE) && state.m_61143_(MysteriousHelmBlock.SHIFT_MODE);
    }

    private int visualGear() {
        BlockState state = liveState();
        // Gear 0 is used when the property is absent, and gearTranslationKey maps it to stop.
        return state.m_61138_(MysteriousHelmBlock.GEAR_VISUAL) ? state.m_61143_(MysteriousHelmBlock.GEAR_VISUAL) : 0;
    }

    private String gearTranslationKey() {
        // Values 1 to 5 are ahead steps and 6 to 8 are astern steps; 0 or any other value reads as
        // stop.
        return switch (visualGear()) {
            case 1 -> "gui.ottotaov.mysterious_helm.gear.one_third_ahead";
            case 2 -> "gui.ottotaov.mysterious_helm.gear.two_thirds_ahead";
            case 3 -> "gui.ottotaov.mysterious_helm.gear.standard_ahead";
            case 4 -> "gui.ottotaov.mysterious_helm.gear.full_ahead";
            case 5 -> "gui.ottotaov.mysterious_helm.gear.flank_ahead";
            case 6 -> "gui.ottotaov.mysterious_helm.gear.one_third_astern";
            case 7 -> "gui.ottotaov.mysterious_helm.gear.two_thirds_astern";
            case 8 -> "gui.ottotaov.mysterious_helm.gear.full_astern";
            default -> "gui.ottotaov.mysterious_helm.gear.stop";
        };
    }
}
