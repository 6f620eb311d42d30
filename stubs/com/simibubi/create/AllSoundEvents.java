// Stand-in for Create's AllSoundEvents: sound entries whose main event is a plain SoundEvent.
package com.simibubi.create;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class AllSoundEvents {
    public static final SoundEntry SCHEMATICANNON_LAUNCH_BLOCK = new SoundEntry("schematicannon_launch_block");

    public static class SoundEntry {
        private final SoundEvent event;

        public SoundEntry(String name) {
            this.event = SoundEvent.m_262824_(new ResourceLocation("create", name));
        }

        public SoundEvent getMainEvent() {
            return event;
        }
    }
}
