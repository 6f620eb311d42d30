// Stand-in for Forge's net.minecraftforge.client.gui.overlay.ForgeGui: the in-game HUD handed to overlays.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.Minecraft;

public class ForgeGui {
    private final Minecraft minecraft;

    public ForgeGui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

}
