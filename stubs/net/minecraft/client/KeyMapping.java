// Stand-in for Minecraft's net.minecraft.client.KeyMapping (with Forge's conflict-context constructor): counts queued clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.client.settings.IKeyConflictContext;

public class KeyMapping {
    /** Every mapping built, so a key code can be pressed for all mappings bound to it. */
    public static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name;
    private final IKeyConflictContext context;
    private final int keyCode;
    private int clickCount;

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.context = context;
        this.keyCode = keyCode;
        ALL.add(this);
    }

    /** One press of the key; ignored while the conflict context is inactive (e.g. IN_GAME with a screen open). */
    public void click() {
        if (context == null || context.isActive()) clickCount++;
    }

    /** Presses every mapping bound to this key code. */
    public static void clickKey(int keyCode) {
        for (KeyMapping m : ALL) if (m.keyCode == keyCode) m.click();
    }

    public String m_90860_() { return name; }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
