// Stand-in for Create's ScreenOpener: opens a screen on the client through Minecraft.setScreen.
package com.simibubi.create.foundation.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class ScreenOpener {
    public static void open(Screen screen) {
        Minecraft.m_91087_().m_91152_(screen);
    }
}
