/*
 * Three target modes, each with a fixed serialized name; next() cycles them in declaration order,
 * and the static lookups turn stored ordinals or names back into a mode.
 */
package cc.zenbevia.ottotaov.world.lock;

import net.minecraft.util.Mth;

public enum OpticalTargetMode {
    AIR_SUPREMACY("air_supremacy"),
    DENIAL("denial"),
    SEA_SKIMMING("sea_skimming");

    private final String serializedName;

    OpticalTargetMode(String serializedName) {
        this.serializedName = serializedName;
    }

    public String serializedName() {
        return serializedName;
    }

    public OpticalTargetMode next() {
        // Wraps after the last mode, so SEA_SKIMMING goes back to AIR_SUPREMACY.
        return values()[(ordinal() + 1) % values().length];
    }

    public static OpticalTargetMode byOrdinal(int ordinal) {
        OpticalTargetMode[] modes = values();
        return modes[Mth.m_14045_(ordinal, 0, modes.length - 1)];
    }

    public static OpticalTargetMode byName(String name) {
        for (OpticalTargetMode mode : values()) {
            if (mode.serializedName.equals(name)) {
                return mode;
            }
        }
        // Unknown or null names fall back to the first mode.
        return AIR_SUPREMACY;
    }
}
