// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents: the vanilla sounds the mod plays. The ids are
// named after the SRG field (the stand-in only records which sound was played).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent f_11687_ = event("f_11687_");
    public static final SoundEvent f_11841_ = event("f_11841_");
    public static final SoundEvent f_12019_ = event("f_12019_");
    public static final Holder<SoundEvent> f_12210_ = Holder.m_205709_(event("f_12210_"));
    public static final Holder<SoundEvent> f_12216_ = Holder.m_205709_(event("block.note_block.f_12216_"));
    public static final Holder<SoundEvent> f_12490_ = Holder.m_205709_(event("f_12490_"));
    /** Plain-named sounds used by the stand-ins themselves. */
    public static final SoundEvent ARMOR_EQUIP_GENERIC = event("item.armor.equip_generic");

    private static SoundEvent event(String path) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", path));
    }
}
