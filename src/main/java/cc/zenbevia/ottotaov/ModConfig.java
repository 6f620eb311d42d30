/*
 * Declares the mod's common settings as one Forge config spec, built in a static initializer that
 * groups the values into three sections with push and pop. Every public value holder is assigned
 * before SPEC is built from the same builder, so SPEC covers all of them. Callers read the
 * holders, which hold the file's values limited to the ranges given here.
 */
package cc.zenbevia.ottotaov;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * COMMON config (ottotaov-common.toml), registered by OttoTaov. Values are read on both sides,
 * including in block entity constructors, so every default must already be usable.
 */
public final class ModConfig {
    /**
     * Used only by the static block below. Each push must be closed by its pop, or the keys
     * defined after it would land inside the wrong section.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec.IntValue ARMORED_FRAME_DEFAULT_BREAKS;

    public static final ForgeConfigSpec.IntValue NEME_REPAIR_ENERGY_CAPACITY;
    public static final ForgeConfigSpec.IntValue NEME_REPAIR_MAX_SIZE;
    public static final ForgeConfigSpec.IntValue NEME_REPAIR_IDLE_DRAIN;
    public static final ForgeConfigSpec.IntValue NEME_REPAIR_CHECK_INTERVAL;
    public static final ForgeConfigSpec.BooleanValue NEME_REPAIR_PRESERVE_BLOCK_ENTITY_DATA;

    public static final ForgeConfigSpec.DoubleValue FILAMENT_RECYCLER_SALVAGE_RATIO;

    public static final ForgeConfigSpec SPEC;

    static {
        // Each section becomes its own table in the file, so this key is read as
        // armoredFrame.defaultBreaks.
        BUILDER.push("armoredFrame");
        // At least 1: ArmoredFrameBlock.colorFor has no colour for 0.
        ARMORED_FRAME_DEFAULT_BREAKS = BUILDER.comment("Breaks a newly placed armored frame absorbs")
                .defineInRange("defaultBreaks", 4, 1, 1024);
        BUILDER.pop();

        BUILDER.push("nemeRepair");
        // The lower bound of 1 rules out a zero-sized buffer, and the upper bound lets any
        // positive int through.
        NEME_REPAIR_ENERGY_CAPACITY = BUILDER.comment("Energy buffer of the Neme Repair System, in FE")
                .defineInRange("energyCapacity", 100000, 1, Integer.MAX_VALUE);
        // The default box (63 x 31 x 63, offsets -31/-15/-31) fits the default limit unclamped.
        NEME_REPAIR_MAX_SIZE = BUILDER.comment("Largest box size and offset on each axis")
                .defineInRange("maxSize", 64, 1, 256);
        NEME_REPAIR_IDLE_DRAIN = BUILDER.comment("FE used per active tick; 0 needs no energy")
                .defineInRange("idleDrain", 20, 0, Integer.MAX_VALUE);
        // At the default of 20, a box with 100 missing blocks needs 100 repairs, which is 2000
        // ticks, to rebuild fully.
        NEME_REPAIR_CHECK_INTERVAL = BUILDER.comment("Ticks between repairs; each repair rebuilds one block")
                .defineInRange("checkInterval", 20, 1, 72000);
        NEME_REPAIR_PRESERVE_BLOCK_ENTITY_DATA = BUILDER.comment("Save and restore block entity data of repaired blocks")
                .define("preserveBlockEntityData", true);
        BUILDER.pop();

        BUILDER.push("filamentRecycler");
        // For a loot count of 300, as in the recycler test, ceil(300 x 0.3) gives 90 filament.
        // Because the ratio stops at 1.0, the filament given never exceeds the loot count.
        FILAMENT_RECYCLER_SALVAGE_RATIO = BUILDER.comment("Filament per recycled loot item, rounded up (5 items at 0.3 give 2)")
                .defineInRange("salvageRatio", 0.3D, 0.0D, 1.0D);
        BUILDER.pop();

        // Built last, so every value defined above is part of SPEC; a define after this call would
        // not be.
        SPEC = BUILDER.build();
    }

    /**
     * No instances: the class only holds the static values.
     */
    private ModConfig() {
    }
}
