/*
 * Lists the three guidance modes with fixed string names, and provides ways to cycle through them
 * and to rebuild a mode from an ordinal or a name.
 */
package cc.zenbevia.ottotaov.world.entity;

import net.minecraft.util.Mth;

/** 导弹制导模式。 */
public enum MissileGuidanceMode {
    CRUISE("cruise"),
    PURSUIT("pursuit"),
    TAILCHASE("tailchase");

    private final String serializedName;

    MissileGuidanceMode(String serializedName) {
        this.serializedName = serializedName;
    }

    public String serializedName() {
        return this.serializedName;
    }

    public MissileGuidanceMode next() {
        // Wraps past the last constant, so TAILCHASE.next() is CRUISE.
        return values()[(this.ordinal() + 1) % values().length];
    }

    public static MissileGuidanceMode byOrdinal(int ordinal) {
        MissileGuidanceMode[] values = values();
        // The ordinal is passed through Mth.m_14045_ with bounds 0 and length - 1 before it is
        // used as an index.
        return values[Mth.m_14045_(ordinal, 0, values.length - 1)];
    }

    public static MissileGuidanceMode byName(String name) {
        for (MissileGuidanceMode mode : values()) {
            if (mode.serializedName.equals(name)) {
                return mode;
            }
        }
        // Any name that matches none of the three, including null, falls back to CRUISE.
        return CRUISE;
    }
}
