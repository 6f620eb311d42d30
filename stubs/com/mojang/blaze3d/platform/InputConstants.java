// Stand-in for Mojang's com.mojang.blaze3d.platform.InputConstants: key types and a settable set of held keys.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public class InputConstants {
    public static final int KEY_LSHIFT = 340, KEY_RSHIFT = 344, KEY_ESCAPE = 256;
    /** Keys the host or a test holds down (GLFW codes). */
    public static final Set<Integer> heldKeys = new HashSet<>();

    public static boolean m_84830_(long window, int key) { return heldKeys.contains(key); }

    public static void setKeyDown(int key, boolean down) {
        if (down) heldKeys.add(key); else heldKeys.remove(key);
    }

    public enum Type { KEYSYM, SCANCODE, MOUSE }
}
