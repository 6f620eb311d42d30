// Stand-in for TAOV's CrewProperties: a crew member's profession, level (1-100) and saturation (0-100).
package com.verr1.taov.entities.npcs.crew;

import net.minecraft.nbt.CompoundTag;

public class CrewProperties {
    public CrewProfession profession;
    public int level;
    public double saturation = 100.0;

    public CrewProperties(CrewProfession profession, int level) {
        this.profession = profession;
        this.level = level;
    }

    public CompoundTag save(CompoundTag tag) {
        tag.m_128359_("Profession", profession.name());
        tag.m_128405_("Level", level);
        tag.m_128347_("Saturation", saturation);
        return tag;
    }

    public void load(CompoundTag tag) {
        if (tag.m_128441_("Profession")) profession = CrewProfession.valueOf(tag.m_128461_("Profession"));
        level = tag.m_128451_("Level");
        saturation = tag.m_128459_("Saturation");
    }
}
