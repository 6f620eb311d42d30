// Stand-in for TAOV's automatic cannon controller screen: shows the run state and every registered value of the
// controller at a position (read from the client block entity), with a run toggle and -/+ buttons per value that
// send the change to the server over TaovNetwork.
package com.verr1.taov.foundation.ui;

import com.verr1.taov.blocks.cannon_control.CannonControllerBlockEntity;
import com.verr1.taov.foundation.constants.TaovNetKeys;
import com.verr1.taov.foundation.network.TaovNetwork;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public class CannonControllerScreen extends Screen {
    private final BlockPos pos;

    public CannonControllerScreen(BlockPos pos) {
        super(Component.m_237113_("Cannon Controller"));
        this.pos = pos;
    }

    public BlockPos getPos() {
        return pos;
    }

    private CannonControllerBlockEntity controller() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91073_ != null && mc.f_91073_.m_7702_(pos) instanceof CannonControllerBlockEntity be ? be : null;
    }

    @Override
    protected void m_7856_() {
        CannonControllerBlockEntity be = controller();
        m_142416_(Button.m_253074_(Component.m_237113_("Toggle Running"),
                b -> {
                    CannonControllerBlockEntity c = controller();
                    TaovNetwork.sendSetValue(pos, TaovNetwork.RUNNING, String.valueOf(c == null || !c.running()));
                }).m_252987_(10, 10, 100, 20).m_253136_());
        if (be == null) return;
        int y = 36;
        for (TaovNetKeys key : be.registeredKeys()) {
            m_142416_(Button.m_253074_(Component.m_237113_("-"), b -> step(key, -1)).m_252987_(170, y, 20, 12).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_("+"), b -> step(key, 1)).m_252987_(192, y, 20, 12).m_253136_());
            y += 14;
        }
    }

    /** Numbers move by one, booleans flip, enums cycle. */
    private void step(TaovNetKeys key, int dir) {
        CannonControllerBlockEntity be = controller();
        if (be == null) return;
        String v = be.getValue(key);
        String next;
        if (v.equals("true") || v.equals("false")) next = String.valueOf(!Boolean.parseBoolean(v));
        else if (v.matches("-?\\d+")) next = String.valueOf(Integer.parseInt(v) + dir);
        else if (v.matches("-?[0-9.Ee+-]+|NaN|-?Infinity")) next = String.valueOf(Double.parseDouble(v) + dir);
        else next = v.equals("FLAT") ? "TORPEDO" : "FLAT";
        TaovNetwork.sendSetValue(pos, key.name(), next);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        CannonControllerBlockEntity be = controller();
        if (be == null) {
            graphics.m_280056_(f_96547_, "No controller", 120, 14, 0xFFFFFF, false);
            return;
        }
        graphics.m_280056_(f_96547_, "Running: " + be.running(), 120, 14, 0xFFFFFF, false);
        int y = 36;
        for (TaovNetKeys key : be.registeredKeys()) {
            graphics.m_280056_(f_96547_, key.name() + ": " + be.getValue(key), 10, y + 2, 0xFFFFFF, false);
            y += 14;
        }
    }
}
