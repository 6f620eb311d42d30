// Stand-in for Minecraft's SimpleSoundInstance: a sound to play, with volume and pitch.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance {
    public final SoundEvent sound;
    public final float volume, pitch;
    /** UI sounds are not placed in the world. */
    public final boolean ui;

    public SimpleSoundInstance(SoundEvent sound, float volume, float pitch, boolean ui) {
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
        this.ui = ui;
    }

    public static SimpleSoundInstance m_119755_(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound, volume, pitch, true);
    }
}
